/*
 * Describes a GET to authenticate.json whose JSON body Gson turns into an AuthenticateResponse.
 * TwRequest supplies the scheme, host and auth header, and this class only fills in the path and
 * the result type.
 */
package net.sollero.api.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import net.sollero.api.response.AuthenticateResponse;

public class AuthenticateRequest extends TwRequest<AuthenticateResponse> {

  public AuthenticateRequest(Listener<AuthenticateResponse> listener, Response.ErrorListener errorListener) {
    super(Request.Method.GET, listener, errorListener);
  }

  @Override
  public Class<AuthenticateResponse> onGetResponseClass() {
    return AuthenticateResponse.class;
  }

  @Override
  public Uri.Builder onGetUrl(Uri.Builder uriBuilder) {
    uriBuilder.path("authenticate.json");
    return uriBuilder;
  }

}

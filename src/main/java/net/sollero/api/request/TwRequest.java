/*
 * Base of the Volley-backed API requests: a subclass supplies the path through onGetUrl and the
 * result class through onGetResponseClass, adds query parameters, then calls asRequest to get a
 * Volley Request to queue. The constructor takes the scheme and host from TwApiClient and lets the
 * subclass set the path. Parameters collect in a map until asRequest appends them and builds the
 * URL. The inner Volley request adds Basic auth, decodes the body, parses it with Gson and hands
 * the object to the listener.
 */
package net.sollero.api.request;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.sollero.api.TwApiClient;

public abstract class TwRequest<T> {

  private Listener<T> mListener;
  private int mMethod;
  private Response.ErrorListener mErrorListener;
  private Uri.Builder mUriBuilder = new Uri.Builder();
  /**
   * Query parameters keyed by name, so a repeated key keeps only its last value.
   */
  private Map<String, String> mParams;


  public TwRequest(int method, Listener<T> listener, Response.ErrorListener errorListener) {
    mUriBuilder.scheme(TwApiClient.getInstance().getScheme());
    mUriBuilder.encodedAuthority(TwApiClient.getInstance().getDomain());
    mMethod = method;
    mListener = listener;
    mErrorListener = errorListener;
    // onGetUrl runs here, before the subclass constructor body and before mParams exists. An
    // override must therefore not call addParam or rely on subclass fields.
    mUriBuilder = onGetUrl(mUriBuilder);
    mParams = new HashMap<String, String>();
  }


  public void addParam(String key, String value) {
    mParams.put(key, value);
  }

  public void addParam(String key, boolean value) {
    mParams.put(key, Boolean.toString(value));
  }

  public void addParam(String key, int value) {
    mParams.put(key, Integer.toString(value));
  }

  public void setUrlPath(String urlPath) {
    mUriBuilder.path(urlPath);
  }

  protected Uri.Builder getUriBuilder() {
    return mUriBuilder;
  }

  private String buildUri() {
    // HashMap iteration order is unspecified, so the parameters appear in no fixed order in the
    // URL.
    for (String key : mParams.keySet()) {
      mUriBuilder.appendQueryParameter(key, mParams.get(key));
    }
    return mUriBuilder.build().toString();
  }

  /**
   * Builds the URL from the current path and parameters, logs it, and wraps it with the stored
   * method and listeners.
   */
  public Request<T> asRequest() {
    String uri = buildUri();
    Log.d("tw", "API: Requesting '" + uri + "'");
    return new TwVolleyRequest(mMethod, uri, mListener, mErrorListener);
  }

  /**
   * TwRequest listener
   *
   * @param <T> Desired entity type based on {@see onGetResponseClass}
   */
  public interface Listener<T> {

    public void onResponse(T response);
  }

  /**
   * @return The response class type for GSON deserialization
   */
  public abstract Class<T> onGetResponseClass();

  /**
   * @param uriBuilder The uri builder to modify
   * @return The updated uri builder
   */
  public abstract Uri.Builder onGetUrl(Uri.Builder uriBuilder);


  private class TwVolleyRequest extends Request<T> {


    public TwVolleyRequest(int method, String uri, Listener<T> listener, Response.ErrorListener errorListener) {
      super(method, uri, errorListener);
      // Assigns the enclosing TwRequest's mListener, which deliverResponse then calls.
      mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
      Map<String, String> params = new HashMap<String, String>();
      TwApiClient client = TwApiClient.getInstance();
      // Basic auth uses the API key as the user name and "x" as the password. NO_WRAP: a header
      // value may not end in a line break.
      params.put(
        "Authorization",
        String.format("Basic %s",
          Base64.encodeToString(String.format("%s:%s", client.getApiKey(), "x").getBytes(),
            Base64.NO_WRAP))
      );
      return params;
    }

    @Override
    protected void deliverResponse(T response) {
      mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
      Response<T> parsedResponse;
      try {
        // The body is decoded with the charset named in the response headers before Gson parses
        // it.
        String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        T object = new Gson().fromJson(result, onGetResponseClass());
        // The cache headers from the response are carried along so Volley can cache the result.
        parsedResponse = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
      } catch (UnsupportedEncodingException e) {
        parsedResponse = Response.error(new ParseError(e));
      }
      return parsedResponse;
    }
  }
}

/*
 * Builds a GET for milestones.json whose result Gson parses into a MilestonesResponse, with an
 * optional find filter.
 */
package net.sollero.api.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import net.sollero.api.response.MilestonesResponse;

public class MilestonesRequest extends TwRequest<MilestonesResponse> {

  private static final String KEY_FIND_BY = "find";

  public MilestonesRequest(
    Listener<MilestonesResponse> listener,
    Response.ErrorListener errorListener
  ) {
    super(Request.Method.GET, listener, errorListener);
  }

  /**
   * Stores the value under the find key. A later call replaces it, and it must run before
   * asRequest to appear in the URL.
   */
  public void findBy(String findBy) {
    addParam(KEY_FIND_BY, findBy);
  }

  @Override
  public Class<MilestonesResponse> onGetResponseClass() {
    return MilestonesResponse.class;
  }

  @Override
  public Uri.Builder onGetUrl(Uri.Builder uriBuilder) {
    uriBuilder.path("milestones.json");
    return uriBuilder;
  }
}

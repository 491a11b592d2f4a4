/*
 * Builds a GET for tasks.json, parsed into a TasksResponse, with chainable filters by responsible
 * people and by a filter key.
 */
package net.sollero.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import net.sollero.api.response.TasksResponse;

public class TasksRequest extends TwRequest<TasksResponse> {

  private static final String KEY_ASSIGNED_TO = "responsible-party-ids";
  private static final String KEY_FILTER = "filter";

  public TasksRequest(
    Listener<TasksResponse> listener,
    Response.ErrorListener errorListener
  ) {
    super(Request.Method.GET, listener, errorListener);
  }

  /**
   * Joins the ids with commas into one parameter, so assignedTo("12", "34") sends
   * responsible-party-ids=12,34. Passing no ids gives an empty value, and a later call replaces an
   * earlier one.
   */
  public TasksRequest assignedTo(String... users) {
    addParam(KEY_ASSIGNED_TO, TextUtils.join(",", users));
    return this;
  }

  public TasksRequest filterBy(String filterKey) {
    addParam(KEY_FILTER, filterKey);
    return this;
  }

  @Override
  public Class<TasksResponse> onGetResponseClass() {
    return TasksResponse.class;
  }

  @Override
  public Uri.Builder onGetUrl(Uri.Builder uriBuilder) {
    uriBuilder.path("tasks.json");
    return uriBuilder;
  }
}

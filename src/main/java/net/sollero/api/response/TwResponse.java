/*
 * Holds one API reply: the typed result, the raw JSON object it came from, and the Ion headers
 * response and AndroidAsync request behind it. It is a plain bean with no logic, and each getter
 * returns whatever its setter last stored, or null before that.
 */
package net.sollero.api.response;

import com.google.gson.JsonObject;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.HeadersResponse;

public class TwResponse<T> {

  private HeadersResponse headers;
  private JsonObject jsonResponse;
  private T response;

  private AsyncHttpRequest request;


  public HeadersResponse getHeaders() {
    return headers;
  }

  public void setHeaders(HeadersResponse headers) {
    this.headers = headers;
  }

  public JsonObject getJsonResponse() {
    return jsonResponse;
  }

  public void setJsonResponse(JsonObject jsonResponse) {
    this.jsonResponse = jsonResponse;
  }

  public T getResponse() {
    return response;
  }

  public void setResponse(T response) {
    this.response = response;
  }

  public AsyncHttpRequest getRequest() {
    return request;
  }

  public void setRequest(AsyncHttpRequest request) {
    this.request = request;
  }
}

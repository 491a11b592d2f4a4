/*
 * Accumulates an API URL: the constructor takes the scheme and host from TwApiClient, subclasses
 * set the path and add query parameters, and build returns the result as a string.
 */
package net.sollero.api.request;

import android.net.Uri;

import net.sollero.api.TwApiClient;

public class UrlBuilder {

  /**
   * transient keeps the builder out of the Gson output when a subclass is serialized as a request
   * body.
   */
  protected transient Uri.Builder mUriBuilder = new Uri.Builder();

  public UrlBuilder() {
    TwApiClient client = TwApiClient.getInstance();
    scheme(client.getScheme());
    authority(client.getDomain());
  }

  protected void scheme(String scheme) {
    mUriBuilder.scheme(scheme);
  }

  protected void authority(String authority) {
    mUriBuilder.encodedAuthority(authority);
  }

  protected void path(String path) {
    mUriBuilder.path(path);
  }

  protected void appendPath(String path) {
    mUriBuilder.appendPath(path);
  }

  protected void appendQueryParameter(String key, String value) {
    mUriBuilder.appendQueryParameter(key, value);
  }

  protected Uri.Builder getUriBuilder() {
    return mUriBuilder;
  }

  public String build() {
    return mUriBuilder.build().toString();
  }
}

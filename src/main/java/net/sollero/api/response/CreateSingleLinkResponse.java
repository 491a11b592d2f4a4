/*
 * Gson target for the reply to creating a link, holding the new link's id.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;

public class CreateSingleLinkResponse {

  @Expose
  private String linkId;

  public String getLinkId() {
    return linkId;
  }

  public void setLinkId(String linkId) {
    this.linkId = linkId;
  }
}

/*
 * Holds the URL for adding a link to one project, such as /projects/42/links.json, together with
 * the Link to send as its body.
 */
package net.sollero.api.request;

import com.google.gson.annotations.Expose;

import net.sollero.api.model.Link;

public class CreateSingleLinkRequest extends UrlBuilder {

  @Expose
  private Link link;

  public CreateSingleLinkRequest(String projectId) {
    super();
    path(String.format("/projects/%s/links.json", projectId));
  }

  public Link getLink() {
    return link;
  }

  public void setLink(Link link) {
    this.link = link;
  }
}

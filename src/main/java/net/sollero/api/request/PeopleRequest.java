/*
 * Builds the URL for listing people, across all projects by default or for one project.
 */
package net.sollero.api.request;

public class PeopleRequest extends UrlBuilder {

  private static final String ALL_PROJECTS_ENDPOINT = "people.json";
  private static final String SINGLE_PROJECTS_ENDPOINT = "projects/%s/people.json";

  public PeopleRequest() {
    super();
    path(ALL_PROJECTS_ENDPOINT);
  }

  /**
   * Replaces the default path, so forProject("42") yields projects/42/people.json.
   */
  public PeopleRequest forProject(String projectId) {
    path(String.format(SINGLE_PROJECTS_ENDPOINT, projectId));
    return this;
  }
}

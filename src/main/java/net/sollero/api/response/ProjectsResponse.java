/*
 * Gson target for a projects reply; without a projects key the list stays empty, not null.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.model.Project;

public class ProjectsResponse {
  @Expose
  private List<Project> projects = new ArrayList<Project>();

  /**
   * @return The projects
   */
  public List<Project> getProjects() {
    return projects;
  }
}

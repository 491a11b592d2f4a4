/*
 * Gson target for a task list reply and its STATUS; an absent task key leaves the list empty.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.model.task.Task;

public class TasksResponse {
  /**
   * The JSON key contains a hyphen, which no Java name may, hence SerializedName.
   */
  @Expose
  @SerializedName("todo-items")
  private List<Task> todoItems = new ArrayList<Task>();
  @Expose
  private String STATUS;

  /**
   * @return The todo-items
   */
  public List<Task> getTodoItems() {
    return todoItems;
  }

  /**
   * @return The STATUS
   */
  public String getSTATUS() {
    return STATUS;
  }
}

package net.sollero.api.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * No milestone model exists yet, so each milestone is kept as Gson reads it, as CalendarEvent
 * keeps its reminders.
 */
public class MilestonesResponse {
  @Expose
  private List<Object> milestones = new ArrayList<Object>();
  @Expose
  private String STATUS;

  /**
   * @return The milestones
   */
  public List<Object> getMilestones() {
    return milestones;
  }

  /**
   * @return The STATUS
   */
  public String getSTATUS() {
    return STATUS;
  }
}

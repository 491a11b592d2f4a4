/*
 * Gson target for the calendar events reply. Its field names are the JSON keys, holding an events
 * list and a status string.
 */
package net.sollero.api.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.sollero.api.model.calendar.CalendarEvent;

public class CalendarEventResponse {
  @Expose
  private List<CalendarEvent> CalendarEvents = new ArrayList<CalendarEvent>();
  @Expose
  private String STATUS;

  /**
   * @return The CalendarEvents
   */
  public List<CalendarEvent> getCalendarEvents() {
    return CalendarEvents;
  }

  /**
   * @param CalendarEvents The CalendarEvents
   */
  public void setCalendarEvents(List<CalendarEvent> CalendarEvents) {
    this.CalendarEvents = CalendarEvents;
  }

  /**
   * @return The STATUS
   */
  public String getSTATUS() {
    return STATUS;
  }

  /**
   * @param STATUS The STATUS
   */
  public void setSTATUS(String STATUS) {
    this.STATUS = STATUS;
  }

}

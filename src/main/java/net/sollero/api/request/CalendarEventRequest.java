/*
 * Builds a GET for calendarevents.json limited to a date range, and delivers the parsed body as a
 * CalendarEventResponse.
 */
package net.sollero.api.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Date;

import net.sollero.api.response.CalendarEventResponse;
import net.sollero.api.util.TwUtil;

public class CalendarEventRequest extends TwRequest<CalendarEventResponse> {

  private static final String KEY_STARTDATE = "startdate";
  private static final String KEY_ENDDATE = "endDate";

  public CalendarEventRequest(
    Date startDate,
    Date endDate,
    Listener<CalendarEventResponse> listener,
    Response.ErrorListener errorListener
  ) {
    super(Request.Method.GET, listener, errorListener);
    // The base constructor has already run onGetUrl, so these values only go into the parameter
    // map. They reach the URL as query parameters when asRequest builds it.
    addParam(KEY_STARTDATE, TwUtil.dateToString(startDate, false));
    addParam(KEY_ENDDATE, TwUtil.dateToString(endDate, false));
  }

  @Override
  public Class<CalendarEventResponse> onGetResponseClass() {
    return CalendarEventResponse.class;
  }

  @Override
  public Uri.Builder onGetUrl(Uri.Builder uriBuilder) {
    uriBuilder.path("calendarevents.json");
    return uriBuilder;
  }
}

/*
 * Builds the URL for listing projects, with chainable methods that add filter, ordering and paging
 * query parameters and return this.
 */
package net.sollero.api.request;

import java.util.Date;

import net.sollero.api.util.DateUtil;

public class ProjectsRequest extends UrlBuilder {

  public static final String KEY_STATUS = "status";
  public static final String KEY_UPDATED_AFTER = "updatedAfterDate";
  public static final String KEY_UPDATED_AFTER_TIME = "updatedAfterTime";
  public static final String KEY_CREATED_AFTER = "createdAfterDate";
  public static final String KEY_CREATED_AFTER_TIME = "createdAfterTime";
  public static final String KEY_ORDER_BY = "orderby";
  public static final String KEY_INCLUDING_PEOPLE = "includePeople";
  public static final String KEY_PAGE = "page";


  public ProjectsRequest() {
    super();
    path("/projects.json");
  }

  /**
   * Each of these methods appends rather than replaces, so calling one twice puts its key in the
   * URL twice.
   */
  public ProjectsRequest withStatus(String status) {
    appendQueryParameter(KEY_STATUS, status);
    return this;
  }

  /**
   * Sends the date under updatedAfterDate using DateUtil.formatToAllNums. Only when includeTime is
   * set does the same date also go out as updatedAfterTime, formatted by DateUtil.formatToTime.
   */
  public ProjectsRequest updatedAfter(Date date, boolean includeTime) {
    appendQueryParameter(KEY_UPDATED_AFTER, DateUtil.formatToAllNums(date, false));
    if (includeTime) {
      appendQueryParameter(KEY_UPDATED_AFTER_TIME, DateUtil.formatToTime(date));
    }
    return this;
  }

  public ProjectsRequest createdAfter(Date date, boolean includeTime) {
    appendQueryParameter(KEY_CREATED_AFTER, DateUtil.formatToAllNums(date, false));
    if (includeTime) {
      appendQueryParameter(KEY_CREATED_AFTER_TIME, DateUtil.formatToTime(date));
    }
    return this;
  }

  public ProjectsRequest orderBy(String orderBy) {
    appendQueryParameter(KEY_ORDER_BY, orderBy);
    return this;
  }

  /**
   * The flag goes out as the text "true" or "false".
   */
  public ProjectsRequest includingPeople(boolean includingPeople) {
    appendQueryParameter(KEY_INCLUDING_PEOPLE, Boolean.toString(includingPeople));
    return this;
  }

  /**
   * Integer.toString gives the decimal page number, so page(3) adds page=3.
   */
  public ProjectsRequest page(int page) {
    appendQueryParameter(KEY_PAGE, Integer.toString(page));
    return this;
  }
}

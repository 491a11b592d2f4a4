/*
 * Holds one calendar event as Gson maps it to and from JSON, with hyphenated keys such as
 * "all-day" bound to camelCase fields through @SerializedName. Start and end are kept as strings.
 * getStartDate and getEndDate turn them into Date objects through the one formatter in
 * mStartDateFormat, and setStartDate writes a Date back into start with that same pattern. Text
 * that fails to parse yields null rather than an exception, so callers must check the result.
 */
package net.sollero.api.model.calendar;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarEvent {
    @Expose
    private String id;
    @Expose
    private String end;
    @Expose
    @SerializedName("all-day")
    private boolean allDay;
    @Expose
    private String start;
    @Expose
    @SerializedName("show-as-busy")
    private boolean showAsBusy;
    @Expose
    private Owner owner;
    @Expose
    @SerializedName("last-changed-on")
    private String lastChangedOn;
    @Expose
    private Privacy privacy;
    @Expose
    @SerializedName("attendees-can-edit")
    private boolean attendeesCanEdit;
    /**
     * Starts as an empty list, so getReminders returns a non-null list when the JSON has no
     * reminders key. The elements are untyped, so Gson fills them with its generic maps, lists,
     * strings or numbers.
     */
    @Expose
    private List<Object> reminders = new ArrayList<Object>();
    @Expose
    private Repeat repeat;
    @Expose
    private String status;
    @Expose
    private Type type;
    @Expose
    private String description;
    @Expose
    private String title;
    /**
     * Attendee and notify ids and names are each a single string rather than a list, so any split
     * into individual users is up to the caller.
     */
    @Expose
    @SerializedName("attending-user-ids")
    private String attendingUserIds;

    @Expose
    @SerializedName("notify-user-names")
    private String notifyUserNames;

    @Expose
    @SerializedName("notify-user-ids")
    private String notifyUserIds;

    @Expose
    @SerializedName("attending-user-names")
    private String attendingUserNames;

    @Expose
    @SerializedName("project-users-can-edit")
    private boolean projectUsersCanEdit;

    @Expose
    private String where;

    private SimpleDateFormat mStartDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());

    public CalendarEvent() {
        super();
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public boolean isProjectUsersCanEdit() {
        return projectUsersCanEdit;
    }

    public void setProjectUsersCanEdit(boolean projectUsersCanEdit) {
        this.projectUsersCanEdit = projectUsersCanEdit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttendingUserIds() {
        return attendingUserIds;
    }

    public void setAttendingUserIds(String attendingUserIds) {
        this.attendingUserIds = attendingUserIds;
    }

    public String getNotifyUserNames() {
        return notifyUserNames;
    }

    public void setNotifyUserNames(String notifyUserNames) {
        this.notifyUserNames = notifyUserNames;
    }

    public String getAttendingUserNames() {
        return attendingUserNames;
    }

    public void setAttendingUserNames(String attendingUserNames) {
        this.attendingUserNames = attendingUserNames;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public List<Object> getReminders() {
        return reminders;
    }

    public void setReminders(List<Object> reminders) {
        this.reminders = reminders;
    }

    public String getNotifyUserIds() {
        return notifyUserIds;
    }

    public void setNotifyUserIds(String notifyUserIds) {
        this.notifyUserIds = notifyUserIds;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public Repeat getRepeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean isShowAsBusy() {
        return showAsBusy;
    }

    public void setShowAsBusy(boolean showAsBusy) {
        this.showAsBusy = showAsBusy;
    }

    public String getLastChangedOn() {
        return lastChangedOn;
    }

    public void setLastChangedOn(String lastChangedOn) {
        this.lastChangedOn = lastChangedOn;
    }

    public Privacy getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public boolean isAttendeesCanEdit() {
        return attendeesCanEdit;
    }

    public void setAttendeesCanEdit(boolean attendeesCanEdit) {
        this.attendeesCanEdit = attendeesCanEdit;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns null when start does not match the pattern. Parsing reads from the start of the
     * text, so trailing characters after the minutes, such as seconds, are ignored rather than
     * failing.
     */
    public Date getStartDate() {
        Date value = null;
        try {
            value = mStartDateFormat.parse(getStart());
        } catch (ParseException ignore) {
        }
        return value;
    }

    /**
     * Reads end with the same minute pattern as start, so both ends have minute precision; a
     * mismatch likewise returns null.
     */
    public Date getEndDate() {
        Date value = null;
        try {
            value = mStartDateFormat.parse(getEnd());
        } catch (ParseException ignore) {
        }
        return value;
    }

    /**
     * Formats at minute precision, so seconds and milliseconds in value are dropped, and
     * getStartDate afterwards returns the value truncated to the minute.
     */
    public void setStartDate(Date value) {
        setStart(mStartDateFormat.format(value));
    }
}

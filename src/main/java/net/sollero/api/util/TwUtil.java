package net.sollero.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.sollero.api.model.calendar.CalendarEvent;

public class TwUtil {

    public static String dateToString(Date date, boolean includeTimeData) {
        // kk counts hours 1 to 24, so midnight prints as hour 24, not 00.
        final String formatString = includeTimeData ? "yyyyMMddkkmmss" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(date);
    }

    public static Date stringToDate(String date, boolean includeTimeData) {
        // Must use the same pattern as dateToString so that strings written there parse back here.
        final String formatString = includeTimeData ? "yyyyMMddkkmmss" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        try {
            return format.parse(date);
        } catch (ParseException e) {
        }
        // unparsable input falls back to the epoch
        return new Date(0);
    }

    /**
     * Returns true when date lies within the next 24 hours, false otherwise.
     */
    public static boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        // diff is positive only when date lies ahead of now.
        long diff = date.getTime() - now.getTime();
        return diff > 0 && Math.abs(diff) < TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Throws NullPointerException if getEndDate() returns null.
     */
    public static boolean isOver(CalendarEvent event) {
        Date now = Calendar.getInstance().getTime();
        // before() is strict, so an event ending at this exact millisecond is not yet over.
        return event.getEndDate().before(now);
    }
}

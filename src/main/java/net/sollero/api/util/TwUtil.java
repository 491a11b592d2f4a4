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
        // HH counts hours 0 to 23, so midnight prints as hour 00.
        final String formatString = includeTimeData ? "yyyyMMddHHmmss" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        return format.format(date);
    }

    public static Date stringToDate(String date, boolean includeTimeData) {
        // Must use the same pattern as dateToString so that strings written there parse back here.
        final String formatString = includeTimeData ? "yyyyMMddHHmmss" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
        try {
            return format.parse(date);
        } catch (ParseException e) {
        }
        // unparsable input falls back to the epoch
        return new Date(0);
    }

    /**
     * Returns true when date lies within 24 hours of now, either side, false otherwise.
     */
    public static boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        long diff = date.getTime() - now.getTime();
        return Math.abs(diff) < TimeUnit.DAYS.toMillis(1);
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

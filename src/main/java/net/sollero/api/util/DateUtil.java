/*
 * Turns dates into digit-only stamps or hour-and-minute text, always in the device's default
 * locale.
 */
package net.sollero.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String FORMAT_ALL_NUMS_WITH_TIME = "yyyyMMddHHmmss";

    private static final String FORMAT_ALL_NUMS_NO_TIME = "yyyyMMdd";

    private static final String FORMAT_TIME = "HH:mm";

    /**
     * A new formatter per call means no SimpleDateFormat instance, which is not thread-safe, is
     * shared between callers.
     */
    public static SimpleDateFormat createFormat(String formatString) {
        return new SimpleDateFormat(formatString, Locale.getDefault());
    }


    /**
     * withTime picks the 14-digit year-to-second pattern; otherwise the 8-digit year-month-day one
     * is used.
     */
    public static String formatToAllNums(Date date, boolean withTime) {
        final SimpleDateFormat format = createFormat(withTime ? FORMAT_ALL_NUMS_WITH_TIME : FORMAT_ALL_NUMS_NO_TIME);
        return format.format(date);
    }

    /**
     * HH is the 24-hour clock, so 2:05 in the afternoon prints as 14:05.
     */
    public static String formatToTime(Date date) {
        final SimpleDateFormat format = createFormat(FORMAT_TIME);
        return format.format(date);
    }
}

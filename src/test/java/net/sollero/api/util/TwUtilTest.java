/*
 * Checks that TwUtil and DateUtil write dates as fourteen digits with an hour from 00 to 23, or
 * eight digits without time. An unparseable string reads back as the epoch. isToday accepts dates
 * a few hours either side of now. ProjectsRequest puts date and time options into the query
 * string.
 */
package net.sollero.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import net.sollero.api.TwApiClient;
import net.sollero.api.request.ProjectsRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwUtilTest {

    /**
     * Local midnight, the one hour where a 1 to 24 hour format would give 24 instead of 00.
     */
    private static final Date MIDNIGHT = new GregorianCalendar(2024, Calendar.MARCH, 5, 0, 0, 0).getTime();

    @Test
    public void dateStringsUseHoursZeroTo23() {
        assertEquals("20240305000000", TwUtil.dateToString(MIDNIGHT, true));
        assertEquals("20240305", TwUtil.dateToString(MIDNIGHT, false));
        assertEquals(MIDNIGHT, TwUtil.stringToDate("20240305000000", true));
        // Bad input yields new Date(0), not null or an exception.
        assertEquals(new Date(0), TwUtil.stringToDate("not a date", true));
        assertEquals("20240305000000", DateUtil.formatToAllNums(MIDNIGHT, true));
        assertEquals("20240305", DateUtil.formatToAllNums(MIDNIGHT, false));
    }

    @Test
    public void todayIsWithinADayEitherSide() {
        long now = System.currentTimeMillis();
        // These assertions run at whatever time of day the test runs. They can only pass near
        // midnight if isToday accepts dates within hours of now, not just the same calendar day.
        assertTrue(TwUtil.isToday(new Date(now - TimeUnit.HOURS.toMillis(3))));
        assertTrue(TwUtil.isToday(new Date(now + TimeUnit.HOURS.toMillis(3))));
        assertFalse(TwUtil.isToday(new Date(now - TimeUnit.DAYS.toMillis(2))));
    }

    @Test
    public void projectsRequestSendsDateAndTimeOptions() {
        // build() puts this base URL in front of the path, so the client must be initialised even
        // though nothing is sent.
        TwApiClient.init("key", "https://example.test");
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 15).getTime();
        String url = new ProjectsRequest().updatedAfter(date, true).createdAfter(MIDNIGHT, false).build();
        // With true, updatedAfter sends the date and the time 14:15, written with an encoded colon
        // as %3A. With false, createdAfter sends only the date.
        assertEquals("https://example.test/projects.json?updatedAfterDate=20240305&updatedAfterTime=14%3A15"
                + "&createdAfterDate=20240305", url);
    }
}

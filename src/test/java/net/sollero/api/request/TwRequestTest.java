/*
 * Sends TwRequest subclasses through TwRequestQueue, the Volley path, against a local ApiServer.
 * Result serves as both the success listener and the error listener. send adds request.asRequest()
 * to the queue and pumps the main looper until one of Result's two fields is set. Tests seed
 * tasks, milestones and calendar events in the server's hyphenated keys. They check that filters
 * sent as query parameters narrow the reply and that the returned dates become the expected Date
 * values.
 */
package net.sollero.api.request;

import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.sollero.api.TwApiClient;
import net.sollero.api.TwRequestQueue;
import net.sollero.api.model.calendar.CalendarEvent;
import net.sollero.api.model.task.Task;
import net.sollero.api.response.AuthenticateResponse;
import net.sollero.api.response.CalendarEventResponse;
import net.sollero.api.response.MilestonesResponse;
import net.sollero.api.response.TasksResponse;
import net.sollero.apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwRequestTest {

    private ApiServer server;

    /** Keeps what Volley delivered to the listener or the error listener. */
    private static class Result<T> implements TwRequest.Listener<T>, Response.ErrorListener {
        T response;
        VolleyError error;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }

        Result<T> send(TwRequest<T> request) {
            TwRequestQueue.getInstance().add(request.asRequest());
            // Stops on either outcome; a request that delivers neither fails the test when
            // idleUntil times out.
            idleUntil(() -> response != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("key1");
        server.start();
        TwApiClient.init("key1", server.getUrl());
        TwRequestQueue.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses a JSON literal so the tests can seed the server with objects written in its own keys.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void authenticate() {
        Result<AuthenticateResponse> result = new Result<>();
        result.send(new AuthenticateRequest(result, result));
        assertEquals("OK", result.response.getSTATUS());
        assertNotNull(result.response.getAccount());
    }

    @Test
    public void refusedKeyReachesErrorListener() {
        TwApiClient.init("wrong", server.getUrl());
        Result<AuthenticateResponse> result = new Result<>();
        result.send(new AuthenticateRequest(result, result));
        // Volley reports the 401 the server gives for the wrong key as an AuthFailureError.
        assertTrue(result.error instanceof AuthFailureError);
    }

    @Test
    public void tasksAssignedToAndFiltered() {
        // Task 1 is assigned to 5 and completed, task 2 is assigned to 5 and 7 but open, and task
        // 3 is completed but assigned to 8. With assignedTo 5,7 and filter completed, only task 1
        // remains.
        server.addTask(json("{\"id\":\"1\",\"content\":\"Draft\",\"responsible-party-ids\":\"5\",\"completed\":true,\"project-id\":\"10\"}"));
        server.addTask(json("{\"id\":\"2\",\"content\":\"Review\",\"responsible-party-ids\":\"5,7\",\"completed\":false}"));
        server.addTask(json("{\"id\":\"3\",\"content\":\"Ship\",\"responsible-party-ids\":\"8\",\"completed\":true}"));
        Result<TasksResponse> result = new Result<>();
        TasksRequest request = new TasksRequest(result, result).assignedTo("5", "7").filterBy("completed");
        result.send(request);

        assertEquals(1, result.response.getTodoItems().size());
        Task task = result.response.getTodoItems().get(0);
        assertEquals("Draft", task.getContent());
        assertEquals("10", task.getProjectId());
        assertTrue(task.isCompleted());
        String sent = server.getRequests().get(0);
        // The ids are sent comma-joined and URL-encoded as %2C; the request line is passed as the
        // assertion message so a failure shows it.
        assertTrue(sent, sent.contains("responsible-party-ids=5%2C7") && sent.contains("filter=completed"));
    }

    @Test
    public void milestonesFoundBy() {
        // Beta is open and Alpha is completed, so findBy("completed") must leave only Alpha.
        server.addMilestone(json("{\"id\":\"1\",\"title\":\"Beta\",\"completed\":false}"));
        server.addMilestone(json("{\"id\":\"2\",\"title\":\"Alpha\",\"completed\":true}"));
        Result<MilestonesResponse> result = new Result<>();
        MilestonesRequest request = new MilestonesRequest(result, result);
        request.findBy("completed");
        result.send(request);

        assertEquals("OK", result.response.getSTATUS());
        assertEquals(1, result.response.getMilestones().size());
        assertTrue(result.response.getMilestones().get(0).toString().contains("Alpha"));
    }

    @Test
    public void calendarEventsInDateRange() {
        // The range is 1 to 31 March 2024 in local time; Kickoff on 5 March falls inside it and
        // Retro on 1 April falls outside.
        server.addCalendarEvent(json("{\"id\":\"1\",\"title\":\"Kickoff\",\"start\":\"2024-03-05T14:30\",\"end\":\"2024-03-05T15:00\",\"all-day\":false}"));
        server.addCalendarEvent(json("{\"id\":\"2\",\"title\":\"Retro\",\"start\":\"2024-04-01T09:00\",\"end\":\"2024-04-01T10:00\"}"));
        Result<CalendarEventResponse> result = new Result<>();
        result.send(new CalendarEventRequest(new GregorianCalendar(2024, Calendar.MARCH, 1).getTime(),
                new GregorianCalendar(2024, Calendar.MARCH, 31).getTime(), result, result));

        assertEquals(1, result.response.getCalendarEvents().size());
        CalendarEvent event = result.response.getCalendarEvents().get(0);
        assertEquals("Kickoff", event.getTitle());
        // "2024-03-05T14:30" must come back as 14:30 local time on that day.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30).getTime(), event.getStartDate());
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 15, 0).getTime(), event.getEndDate());
    }
}

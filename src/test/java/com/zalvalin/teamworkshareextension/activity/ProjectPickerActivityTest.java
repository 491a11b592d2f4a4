/*
 * Drives the project picker under Robolectric against a local ApiServer that is seeded with five
 * projects, two of them starred, and a client that is already signed in. The helpers open the
 * picker with the intent the share screen builds and find the RecyclerView inside the recycler
 * frame. They force a layout so that every row gets a view holder, then turn each row into its
 * marker, its title and "(x)" when its radio button is checked. The tests compare these strings,
 * tap rows or buttons, and read the result intent. Several tests hold the server object's monitor
 * so the picker can show only an earlier cached reply, then release it to let the fresh reply in.
 */
package com.zalvalin.teamworkshareextension.activity;

import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.util.MobileHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sollero.api.model.Project;
import net.sollero.apiserver.ApiServer;
import net.sollero.testing.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectPickerActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is built with the same key that the sign-in below passes, so the picker's
        // client talks to this server.
        server = new ApiServer("key1");
        server.start();
        // The projects are added in neither alphabetical nor starred-first order, so the expected
        // lists show the picker's own ordering: starred rows first, then titles ignoring case
        // ("apps" before "Brand", "website" last).
        server.addProject("1", "website", false);
        server.addProject("2", "apps", false);
        server.addProject("3", "Zoo", true);
        server.addProject("4", "Brand", false);
        server.addProject("5", "Mail", true);
        // The share screen signs in before it opens the picker; the picker uses that client.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server.getUrl(), "key1", "7");
        MobileHelper.getActiveUser(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start a fresh one that holds
        // only the five seeded projects.
        server.stop();
    }

    /** Opens the picker with the intent the share screen sends (the id only when one was picked). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The share screen's intent: the project picked before, if any. */
    private static ProjectPickerActivity openPicker(String... projectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectPickerActivity.class);
        // The varargs act as an optional argument: with no value there is no PROJECT_ID extra, and
        // only the first value is used.
        if (projectId.length > 0) {
            intent.putExtra("PROJECT_ID", projectId[0]);
        }
        return open(ProjectPickerActivity.class, intent);
    }

    static RecyclerView list(Activity activity) {
        // The id names a container rather than the list, so the loop returns its first
        // RecyclerView child and fails the test if there is none.
        ViewGroup frame = activity.findViewById(AppcHelper.getResource("id.project_recycler_view"));
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    /** The rows as laid out, after the looper ran. */
    static List<View> rows(Activity activity) {
        RecyclerView list = list(activity);
        // The list is measured and laid out by hand at 480 by 4000 pixels, tall enough for every
        // position to get a bound view holder; a row left off screen would make
        // findViewHolderForAdapterPosition return null and the loop would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // Rows are gathered in adapter order, which is the order shown, so index 2 in a test is
        // the third row on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    static String text(View row, String id) {
        return ((TextView) row.findViewById(AppcHelper.getResource("id." + id))).getText().toString();
    }

    /** Each row as title, its marker (letter or "*") and "(x)" when selected. */
    private static List<String> shown(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity)) {
            // Each row must show exactly one of the star image and the letter label, and the
            // assertion below enforces this.
            boolean star = row.findViewById(AppcHelper.getResource("id.star_image")).getVisibility() == View.VISIBLE;
            boolean letter = row.findViewById(AppcHelper.getResource("id.letter_label")).getVisibility() == View.VISIBLE;
            assertTrue(star != letter);
            boolean checked = ((RadioButton) row.findViewById(AppcHelper.getResource("id.radio_button"))).isChecked();
            // For example, starred Mail gives "* Mail", apps gives "A apps", and a checked Brand
            // gives "B Brand (x)".
            shown.add((star ? "*" : text(row, "letter_label")) + " " + text(row, "title") + (checked ? " (x)" : ""));
        }
        return shown;
    }

    /**
     * Fires the button's click listener directly, finding the button by resource name.
     */
    static void click(Activity activity, String buttonId) {
        ((Button) activity.findViewById(AppcHelper.getResource("id." + buttonId))).performClick();
    }

    private static List<String> rowsWhenLoaded(Activity activity) {
        // Waits for the asynchronous load to put at least one row in the adapter; a load that
        // returns no projects never meets this condition.
        idleUntil(() -> list(activity).getAdapter().getItemCount() > 0);
        return shown(activity);
    }

    @Test
    public void pickProjectReturnsItToShareScreen() {
        // Passing "4" as the earlier pick makes Brand the preselected row.
        ProjectPickerActivity activity = openPicker("4");

        assertEquals(List.of("* Mail", "* Zoo", "A apps", "B Brand (x)", "W website"), rowsWhenLoaded(activity));

        // Row 2 is apps. Tapping it moves the check from Brand but does not finish the picker; the
        // choice goes back only when Done is clicked in returned().
        rows(activity).get(2).performClick();
        assertEquals(List.of("* Mail", "* Zoo", "A apps (x)", "B Brand", "W website"), shown(activity));
        Project project = returned(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned Project carries the id, name and starred flag that setUp gave project 2.
        assertEquals("2", project.getId());
        assertEquals("apps", project.getName());
        assertFalse(project.isStarred());
    }

    @Test
    public void cachedReplyShownBeforeServerAnswers() {
        // The first picker loads from the server, and the expectations below show that its reply
        // is cached for the next picker.
        rowsWhenLoaded(openPicker());
        // Intranet is added after the cache was filled, so it can appear only once a fresh reply
        // arrives.
        server.addProject("6", "Intranet", false);

        // The stand-in answers under its own lock; while it is held, the next picker can only show
        // the reply the first one cached.
        ProjectPickerActivity next;
        synchronized (server) {
            next = openPicker();
            // Five rows and no Intranet: the picker is showing the cached reply.
            assertEquals(List.of("* Mail", "* Zoo", "A apps", "B Brand", "W website"), shown(next));
        }
        // Six items means the fresh reply has replaced the cache, with Intranet sorted between
        // Brand and website.
        idleUntil(() -> list(next).getAdapter().getItemCount() == 6);
        assertEquals(List.of("* Mail", "* Zoo", "A apps", "B Brand", "I Intranet", "W website"), shown(next));

        // A reply with no projects left replaces the cached ones.
        server.removeProjects();
        ProjectPickerActivity emptied;
        synchronized (server) {
            emptied = openPicker();
            // While the server is held, the new picker still shows the six cached rows.
            assertEquals(6, rows(emptied).size());
        }
        // The empty reply then clears the list instead of being ignored.
        idleUntil(() -> list(emptied).getAdapter().getItemCount() == 0);
    }

    @Test
    public void rowTappedWhileListIsLaidOutAgainIsIgnored() {
        ProjectPickerActivity activity = openPicker();
        rowsWhenLoaded(activity);
        // The apps row view is captured before the list is replaced under it.
        View row = rows(activity).get(2);
        // Calls the load callback directly with a single project parsed from JSON, as a fresh
        // reply would, so the old row view becomes stale.
        activity.onProjectsFetched(new ArrayList<>(Arrays.asList(new Gson().fromJson("[{id:'6',name:'Intranet'}]", Project[].class))));
        row.performClick();
        // Clicking the stale row checks nothing: the only row left, Intranet, stays unchecked.
        assertEquals(List.of("I Intranet"), shown(activity));
    }

    /** Opens the picker while the stand-in holds its reply, taps a cached row, then lets the reply in. */
    private ProjectPickerActivity tapCachedRowBeforeReply(int row, String... projectId) {
        ProjectPickerActivity activity;
        int cached;
        synchronized (server) {
            activity = openPicker(projectId);
            // The size is taken while the server is held, so it counts only cached rows; the wait
            // below ends once the fresh reply brings more.
            cached = rows(activity).size();
            rows(activity).get(row).performClick();
        }
        idleUntil(() -> list(activity).getAdapter().getItemCount() > cached);
        return activity;
    }

    private static Project returned(ProjectPickerActivity activity) {
        click(activity, "done_button");
        // Done puts the chosen Project in the result intent under EXTRAS_PROJECT;
        // getParcelableExtra gives null if it is absent.
        return shadowOf(activity).getResultIntent().getParcelableExtra(ProjectPickerActivity.EXTRAS_PROJECT);
    }

    @Test
    public void rowTappedBeforeServerAnswersStaysSelectedAndIsReturned() {
        // This primes the cache with the five seeded projects.
        rowsWhenLoaded(openPicker());
        server.addProject("6", "Intranet", false);
        // Row 2 is apps. The tap before the reply wins over the preselected Brand ("4") after the
        // reply adds Intranet.
        ProjectPickerActivity withId = tapCachedRowBeforeReply(2, "4");
        assertEquals(List.of("* Mail", "* Zoo", "A apps (x)", "B Brand", "I Intranet", "W website"), shown(withId));
        assertEquals("2", returned(withId).getId());

        // Ledger is added so that this run's fresh reply has seven items against six cached;
        // otherwise the wait in tapCachedRowBeforeReply would never end.
        server.addProject("7", "Ledger", false);
        // Row 1 is Zoo, and there is no earlier pick.
        ProjectPickerActivity withoutId = tapCachedRowBeforeReply(1);
        assertEquals(List.of("* Mail", "* Zoo (x)", "A apps", "B Brand", "I Intranet", "L Ledger", "W website"),
                shown(withoutId));
        assertEquals("3", returned(withoutId).getId());
    }

    @Test
    public void searchNarrowsByNameAndClearingShowsAll() {
        ProjectPickerActivity activity = openPicker();
        rowsWhenLoaded(activity);
        SearchView search = activity.findViewById(AppcHelper.getResource("id.search_view"));

        // "A" matches anywhere in a title, ignoring case: Mail, apps and Brand match, while Zoo
        // and website have no "a".
        search.setQuery("A", false);
        assertEquals(List.of("* Mail", "A apps", "B Brand"), shown(activity));
        search.setQuery("bra", false);
        assertEquals(List.of("B Brand"), shown(activity));
        // Row 0 of the filtered list is Brand, and its check survives clearing the query.
        rows(activity).get(0).performClick();
        search.setQuery("", false);
        assertEquals(List.of("* Mail", "* Zoo", "A apps", "B Brand (x)", "W website"), shown(activity));

        assertEquals("4", returned(activity).getId());
    }

    @Test
    public void doneWithNothingSelectedAndCancelReturnCancelled() {
        ProjectPickerActivity done = openPicker();
        rowsWhenLoaded(done);
        click(done, "done_button");
        assertTrue(done.isFinishing());
        // Done with no row checked gives RESULT_CANCELED, yet a result intent is still set; it
        // just has no project extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(done).getResultCode());
        assertFalse(shadowOf(done).getResultIntent().hasExtra(ProjectPickerActivity.EXTRAS_PROJECT));

        // Cancel returns RESULT_CANCELED even when a project was preselected.
        ProjectPickerActivity cancel = openPicker("4");
        rowsWhenLoaded(cancel);
        click(cancel, "cancel_button");
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }
}

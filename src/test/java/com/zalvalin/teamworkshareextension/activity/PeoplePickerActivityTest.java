/*
 * Drives PeoplePickerActivity against a local ApiServer that holds one project with three people
 * in two companies. The list shows a header row for each company followed by its people, and the
 * tests read it back as strings of checkbox state plus label. The tests cover picking people,
 * toggling headers, searching, cached data shown before the server replies, failed avatars and a
 * tap on a stale row. Picked ids come back as EXTRA_PEOPLE_IDS in the result of the finishing
 * activity.
 */
package com.zalvalin.teamworkshareextension.activity;

import static com.zalvalin.teamworkshareextension.activity.ProjectPickerActivityTest.click;
import static com.zalvalin.teamworkshareextension.activity.ProjectPickerActivityTest.list;
import static com.zalvalin.teamworkshareextension.activity.ProjectPickerActivityTest.open;
import static com.zalvalin.teamworkshareextension.activity.ProjectPickerActivityTest.rows;
import static com.zalvalin.teamworkshareextension.activity.ProjectPickerActivityTest.text;
import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SearchView;

import com.google.gson.Gson;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.util.MobileHelper;
import com.zalvalin.teamworkshareextension.util.RoundBitmapDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sollero.api.model.Person;
import net.sollero.apiserver.ApiServer;
import net.sollero.testing.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeoplePickerActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("key1");
        server.start();
        server.addProject("10", "Website", false);
        // People 5 and 6 share company 2 and person 7 is alone in company 3, so the list has two
        // headers and five rows.
        server.addPerson("10", "5", "Ann", "Lee", "2", "Acme");
        server.addPerson("10", "6", "Bob", "Stone", "2", "Acme");
        server.addPerson("10", "7", "Cleo", "Park", "3", "Globex");
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server.getUrl(), "key1", "7");
        MobileHelper.getActiveUser(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent the share screen sends: the chosen project and the people picked so far. */
    private static PeoplePickerActivity openWith(String... peopleIds) {
        // The project id decides which people are fetched; the people ids given start checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeoplePickerActivity.class)
                .putExtra("EXTRA_PROJECT_ID", "10").putExtra("EXTRA_PEOPLE_IDS", peopleIds);
        return open(PeoplePickerActivity.class, intent);
    }

    /** Each row as "[x] " or "[ ] " and its header title or person name; headers in capitals. */
    private static List<String> shown(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity)) {
            // Only header rows have a title view, which is how the two kinds of row are told
            // apart.
            boolean header = row.findViewById(AppcHelper.getResource("id.title")) != null;
            // Headers are upper-cased so they stand apart from names in the expected lists.
            String label = header ? text(row, "title").toUpperCase() : text(row, "name");
            boolean checked = ((CheckBox) row.findViewById(AppcHelper.getResource("id.checkbox"))).isChecked();
            shown.add((checked ? "[x] " : "[ ] ") + label);
        }
        return shown;
    }

    /** A person row's avatar view; null for a header. */
    private static ImageView avatar(View row) {
        return row.findViewById(AppcHelper.getResource("id.avatar"));
    }

    /** Whether every person row shows a round avatar. */
    private static boolean avatarsShown(Activity activity) {
        // Header rows have no avatar view and are skipped; a person row still showing its
        // placeholder makes the result false.
        for (View row : rows(activity)) {
            ImageView avatar = avatar(row);
            if (avatar != null && !(avatar.getDrawable() instanceof RoundBitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    /** The rows once the server's people and all avatars are shown. */
    private static List<String> rowsWhenLoaded(Activity activity) {
        // Waits for both the people and their avatars, since avatars arrive after the rows and
        // replace the placeholders.
        idleUntil(() -> list(activity).getAdapter().getItemCount() > 0 && avatarsShown(activity));
        return shown(activity);
    }

    @Test
    public void pickPeopleReturnsTheirIds() {
        PeoplePickerActivity activity = openWith("7");

        // Each company header comes before its people. Person 7 was passed in and is the only
        // member of company 3, so that company's header is checked as well.
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[ ] Bob Stone", "[x] GLOBEX", "[x] Cleo Park"), rowsWhenLoaded(activity));
        // Avatars are fetched from each person's avatar URL on the server.
        assertTrue(server.getRequests().contains("GET /avatars/5.png"));

        // Row 1 is the first person under the first header; with one of two people picked, that
        // header stays unchecked.
        rows(activity).get(1).performClick();
        assertEquals(List.of("[ ] ACME", "[x] Ann Lee", "[ ] Bob Stone", "[x] GLOBEX", "[x] Cleo Park"), shown(activity));
        click(activity, "done_button");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String[] ids = shadowOf(activity).getResultIntent().getStringArrayExtra("EXTRA_PEOPLE_IDS");
        // Sorted because the order of the returned ids is not fixed by this test.
        Arrays.sort(ids);
        assertEquals(List.of("5", "7"), Arrays.asList(ids));
    }

    @Test
    public void cachedPeopleAndAvatarsShownBeforeServerAnswers() {
        // The first picker loads and caches the people and avatars; then a fourth person is added
        // on the server alone.
        rowsWhenLoaded(openWith());
        server.addPerson("10", "8", "Dan", "Ray", "3", "Globex");

        // The stand-in answers under its own lock; while it is held, the next picker can only show
        // what the first one cached: the people and their avatars.
        PeoplePickerActivity next;
        synchronized (server) {
            next = openWith();
            idleUntil(() -> avatarsShown(next));
            // The new person is missing, which shows that these rows and avatars came from the
            // cache.
            assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[ ] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), shown(next));
        }
        // Once the lock is released, the server's reply adds the new person, for six rows in all.
        idleUntil(() -> list(next).getAdapter().getItemCount() == 6 && avatarsShown(next));
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[ ] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park", "[ ] Dan Ray"), shown(next));
        // The avatar was downloaded only once across both pickers, so the second picker took it
        // from the cache.
        assertEquals(1, server.getRequests().stream().filter(r -> r.equals("GET /avatars/5.png")).count());

        // A reply with no people left replaces the cached ones.
        server.removePeople("10");
        PeoplePickerActivity emptied;
        synchronized (server) {
            emptied = openWith();
            // Until the reply arrives, the emptied picker still shows the six cached rows.
            assertEquals(6, rows(emptied).size());
        }
        idleUntil(() -> list(emptied).getAdapter().getItemCount() == 0);
    }

    @Test
    public void failedAvatarLeavesRowWithoutOne() {
        // Person 6 has no avatar on the server, so its download fails.
        server.removeAvatar("10", "6");
        PeoplePickerActivity activity = openWith();
        // Waits for the list and for the last avatar request.
        idleUntil(() -> list(activity).getAdapter().getItemCount() > 0 && server.getRequests().contains("GET /avatars/7.png"));
        long end = System.currentTimeMillis() + 500; // the failure's callback runs in this time
        idleUntil(() -> System.currentTimeMillis() > end);

        // The failed avatar neither drops nor changes any row.
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[ ] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), shown(activity));
        // The other people still get their round avatars.
        assertTrue(avatar(rows(activity).get(1)).getDrawable() instanceof RoundBitmapDrawable);
        assertFalse(avatar(rows(activity).get(2)).getDrawable() instanceof RoundBitmapDrawable); // the placeholder stays
    }

    @Test
    public void personTappedWhileListIsLaidOutAgainIsIgnored() {
        PeoplePickerActivity activity = openWith();
        rowsWhenLoaded(activity);
        View row = rows(activity).get(1);
        // Replaces the list directly with one person in another company while the old row view is
        // still held.
        activity.onPeopleFetched(new ArrayList<>(Arrays.asList(new Gson().fromJson("[{id:'8','first-name':'Dan',"
                + "'last-name':'Ray','company-id':'3','company-name':'Globex','avatar-url':'" + server.getUrl() + "/avatars/8.png'}]", Person[].class))));
        // A click on the stale row changes nothing: the new list shows its only person unchecked.
        row.performClick();
        assertEquals(List.of("[ ] GLOBEX", "[ ] Dan Ray"), shown(activity));
    }

    @Test
    public void headerTogglesItsCompanyAndIsCheckedWhenAllAre() {
        PeoplePickerActivity activity = openWith("5");
        // Person 5 starts checked, and the first header stays unchecked because its other person
        // is not.
        assertEquals(List.of("[ ] ACME", "[x] Ann Lee", "[ ] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), rowsWhenLoaded(activity));

        // Checking the last unchecked person of a company checks its header too.
        rows(activity).get(2).performClick();
        assertEquals(List.of("[x] ACME", "[x] Ann Lee", "[x] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), shown(activity));
        // Unchecking one person clears the header again.
        rows(activity).get(1).performClick();
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[x] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), shown(activity));
        // Tapping an unchecked header checks every person in that company.
        rows(activity).get(0).performClick();
        assertEquals(List.of("[x] ACME", "[x] Ann Lee", "[x] Bob Stone", "[ ] GLOBEX", "[ ] Cleo Park"), shown(activity));
        // A second tap on the checked header unchecks its whole company; then the other header
        // checks its only person.
        rows(activity).get(0).performClick();
        rows(activity).get(3).performClick();
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[ ] Bob Stone", "[x] GLOBEX", "[x] Cleo Park"), shown(activity));

        click(activity, "done_button");
        // Only person 7 is left picked.
        assertEquals(List.of("7"), Arrays.asList(shadowOf(activity).getResultIntent().getStringArrayExtra("EXTRA_PEOPLE_IDS")));
    }

    @Test
    public void searchMatchesNamesOrCompanyAndEmptyShowsAll() {
        PeoplePickerActivity activity = openWith("6");
        rowsWhenLoaded(activity);
        SearchView search = activity.findViewById(AppcHelper.getResource("id.search_view"));

        // Search ignores case, so upper-case text still matches a last name.
        search.setQuery("LEE", false);
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee"), shown(activity));
        // Separate words can match the first and the last name, here b and s. Person 6 was passed
        // in, and as the only person shown it makes its header checked.
        search.setQuery("b s", false);
        assertEquals(List.of("[x] ACME", "[x] Bob Stone"), shown(activity));
        // Matching a company name shows that company with all its people.
        search.setQuery("glob", false);
        assertEquals(List.of("[ ] GLOBEX", "[ ] Cleo Park"), shown(activity));
        // Clicking the only person shown checks the header as well, and this pick is kept when the
        // search is cleared.
        rows(activity).get(1).performClick();
        assertEquals(List.of("[x] GLOBEX", "[x] Cleo Park"), shown(activity));
        // Cleared, each header again stands for all its people: Acme's Ann is not picked.
        search.setQuery("", false);
        assertEquals(List.of("[ ] ACME", "[ ] Ann Lee", "[x] Bob Stone", "[x] GLOBEX", "[x] Cleo Park"), shown(activity));
    }
}

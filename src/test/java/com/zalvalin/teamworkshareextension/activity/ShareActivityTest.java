/*
 * Exercises the share screen under Robolectric with a local ApiServer that holds project 10 and a
 * client that is signed in. Each test opens ShareActivity with a send intent for text, one stream
 * or several streams. It answers the project and people pickers the screen starts by feeding
 * results back through the shadow, then taps Share. File tests then run the upload service and
 * follow its notification and the records the server stored. Blocks synchronized on the server
 * hold its replies, so that in-progress notification state can be checked before the upload
 * completes.
 */
package com.zalvalin.teamworkshareextension.activity;

import static com.zalvalin.teamworkshareextension.service.UploadServiceTest.notification;
import static com.zalvalin.teamworkshareextension.service.UploadServiceTest.runStartedService;
import static com.zalvalin.teamworkshareextension.service.UploadServiceTest.title;
import static net.sollero.testing.TestSupport.idleUntil;
import static net.sollero.testing.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.OtherAppFiles;
import com.zalvalin.teamworkshareextension.broadcast.ClipboardBroadcastReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sollero.api.model.Project;
import net.sollero.apiserver.ApiServer;
import net.sollero.phone.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OtherAppFiles.register();
        server = new ApiServer("key1");
        server.start();
        server.addProject("10", "Website", false);
        // The sign-in uses the same key the server was built with, so the screen's requests reach
        // this server.
        signIn(app, server.getUrl(), "key1", "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Advances the paused main looper by two seconds of fake time, running everything posted
        // or delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static ShareActivity open(Intent intent) {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Idling after setup makes sure work posted while the screen opens, such as starting the
        // project picker or loading a thumbnail, has run before a test inspects the screen.
        idle();
        return activity;
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(AppcHelper.getResource("id." + id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Answers the picker the screen opened last, as ProjectPickerActivity or PeoplePickerActivity does. */
    private static Intent answer(ShareActivity activity, Intent result) {
        // Takes the last picker intent the screen started for a result off the shadow's queue and
        // delivers RESULT_OK with the given data to the screen's onActivityResult. It returns that
        // intent so tests can check what the screen sent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        return picker;
    }

    private static Intent project(String id, String name) {
        // The JSON is built by concatenation, so ids and names passed here must not contain
        // quotes.
        return new Intent().putExtra("PROJECT", new Gson().fromJson("{id:'" + id + "',name:'" + name + "'}", Project.class));
    }

    private static Intent people(String... ids) {
        // The people label counts these ids: one gives "1 person", two give "2 people" and none
        // gives "0 people".
        return new Intent().putExtra("EXTRA_PEOPLE_IDS", ids);
    }

    private static Intent sendText(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static Intent sendStream(String type, Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static int progress() {
        return notification().extras.getInt(Notification.EXTRA_PROGRESS);
    }

    private static int progressMax() {
        return notification().extras.getInt(Notification.EXTRA_PROGRESS_MAX);
    }

    /**
     * Sharing a file finishes the screen at once; the upload itself runs later in the service that
     * runStartedService starts.
     */
    private void share(ShareActivity activity) {
        view(activity, "share_button").performClick();
        assertFalse(view(activity, "share_button").isEnabled()); // a second tap sends nothing twice
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCredentialsAsksToLogIn() {
        // Clearing this preferences file removes the stored credentials, so the screen shows the
        // log-in toast and closes.
        app.getSharedPreferences("keychain.net.sollero.phone.keychain", 0).edit().clear().commit();
        ShareActivity activity = open(sendText("https://example.com"));

        assertEquals("Please log in using the app.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOneFile() throws Exception {
        // The content "minutes" is 7 characters long, which is the stored size checked below.
        ShareActivity activity = open(sendStream("application/pdf", OtherAppFiles.add("report.pdf", "minutes")));
        assertEquals("report.pdf", text(activity, "title"));
        assertEquals(View.VISIBLE, view(activity, "filetype_icon_container").getVisibility());
        ImageView icon = (ImageView) view(activity, "filetype_icon");
        assertEquals(R.drawable.ic_file_pdf_white_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The screen started the project picker by itself on opening; answering it both proves
        // this and sets project 10.
        assertEquals(ProjectPickerActivity.class.getName(), answer(activity, project("10", "Website")).getComponent().getClassName());
        view(activity, "people_container").performClick();
        // The people picker is given the chosen project's id, so the people offered belong to that
        // project.
        assertEquals("10", answer(activity, people("5")).getStringExtra("EXTRA_PROJECT_ID"));
        assertEquals("Website", text(activity, "project_label"));
        assertEquals("1 person", text(activity, "people_label"));
        ((TextView) view(activity, "description")).setText("Monday");
        share(activity);

        synchronized (server) { // the server holds the request, so the progress stays on show
            runStartedService();
            idleUntil(() -> notification() != null && progress() > 0);
            assertEquals("Uploading", title());
            // A single file gives a progress maximum of 1000.
            assertEquals(1000, progressMax());
        }
        idleUntil(() -> "Upload complete".equals(title()));

        // The server's record holds the description typed above, the picked person as notify, and
        // the 7-byte size.
        JsonObject stored = server.getFiles("10").get(0);
        assertEquals("Monday", stored.get("description").getAsString());
        assertEquals("5", stored.get("notify").getAsString());
        assertEquals(7, stored.get("size").getAsInt());
        String id = stored.get("id").getAsString();
        String host = Uri.parse(server.getUrl()).getAuthority();
        Notification done = notification();
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // Tapping the notification opens the file through the projects scheme on the server's
        // host, while the Copy url action carries the server's own URL for the same file.
        assertEquals("projects://" + host + "/files/" + id, tap.getDataString());
        assertEquals("Copy url", done.actions[0].title.toString());
        Intent copy = shadowOf(done.actions[0].actionIntent).getSavedIntent();
        assertEquals(ClipboardBroadcastReceiver.ACTION_COPY_CLIPBOARD, copy.getAction());
        assertEquals(server.getUrl() + "/files/" + id, copy.getStringExtra(ClipboardBroadcastReceiver.EXTRA_URL));
    }

    @Test
    public void shareSeveralFiles() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(
                OtherAppFiles.add("a.txt", "a"), OtherAppFiles.add("b.txt", "bb"), OtherAppFiles.add("c.txt", "ccc")));
        ShareActivity activity = open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertEquals("3 files", text(activity, "title"));
        answer(activity, project("10", "Website"));
        share(activity);

        runStartedService();
        // The test waits for the first file to be stored before holding the server, so the hold
        // catches the second file.
        idleUntil(() -> server.getFiles("10").size() == 1);
        synchronized (server) { // the second file waits at the server
            idleUntil(() -> progress() > 1000);
            assertEquals("Uploading", title());
            // Each file counts 1000 units, so three files give 3000, and while the second file is
            // held progress is above 1000 but at most 2000.
            assertEquals(3000, progressMax());
            assertTrue(progress() <= 2000);
        }
        idleUntil(() -> "Upload complete".equals(title()));

        List<JsonObject> stored = server.getFiles("10");
        assertEquals(3, stored.size());
        for (int i = 0; i < 3; i++) {
            // Files are stored in share order a, b, c with sizes 1, 2 and 3 bytes.
            assertEquals(i + 1, stored.get(i).get("size").getAsInt());
        }
        String lastId = stored.get(2).get("id").getAsString();
        // When several files are shared, the final notification opens the last one.
        assertTrue(shadowOf(notification().contentIntent).getSavedIntent().getDataString().endsWith("/files/" + lastId));
    }

    @Test
    public void shareLink() {
        ShareActivity activity = open(sendText("https://example.com/docs"));
        assertEquals("https://example.com/docs", text(activity, "title"));
        answer(activity, project("99", "Gone")); // a project the server no longer has
        view(activity, "share_button").performClick();
        idleUntil(() -> "Error adding link, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the share button is enabled again and the screen stays open, so
        // another project can be chosen and the share retried.
        assertTrue(view(activity, "share_button").isEnabled());
        assertFalse(activity.isFinishing());

        view(activity, "project_container").performClick();
        answer(activity, project("10", "Website"));
        view(activity, "people_container").performClick();
        answer(activity, people("5", "6"));
        assertEquals("2 people", text(activity, "people_label"));
        view(activity, "share_button").performClick();
        idleUntil(() -> "Link saved".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertTrue(activity.isFinishing());

        JsonObject link = server.getLinks("10").get(0);
        // The shared text is stored as both code and name, and the people ids are joined with
        // commas as "5,6".
        assertEquals("https://example.com/docs", link.get("code").getAsString());
        assertEquals("https://example.com/docs", link.get("name").getAsString());
        assertEquals("5,6", link.get("notify").getAsString());
    }

    @Test
    public void headerShowsImageOrVideo() throws Exception {
        ShareActivity image = open(sendStream("image/png", OtherAppFiles.add("photo.png", "png")));
        // An image hides the file-type icon and shows its own thumbnail.
        assertEquals(View.GONE, view(image, "filetype_icon_container").getVisibility());
        assertNotNull(((ImageView) view(image, "thumbnail")).getDrawable());

        Uri clip = OtherAppFiles.add("clip.mp4", "mp4");
        String path = OtherAppFiles.file(clip).getPath();
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The video is 320 by 240 and 2000 ms long. Half of that is 1000 ms, or 1,000,000
        // microseconds, the time at which the frame is registered.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame); // the middle of the clip
        ShareActivity video = open(sendStream("video/mp4", clip));
        ImageView icon = (ImageView) view(video, "filetype_icon");
        assertEquals(R.drawable.ic_videocam_white_36dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A width of 320 shows the thumbnail is the registered frame.
        assertEquals(320, ((BitmapDrawable) ((ImageView) view(video, "thumbnail")).getDrawable()).getBitmap().getWidth());

        // A video the provider gives no path for gets no thumbnail. The lookup runs on this thread,
        // so a failure in it shows here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShareActivity unresolved = open(sendStream("video/mp4", OtherAppFiles.uri(999)));
        assertNull(((ImageView) view(unresolved, "thumbnail")).getDrawable());
    }

    @Test
    public void lastProjectIsRememberedPerInstallation() throws Exception {
        Intent link = sendText("https://example.com");
        // Answering the picker once stores project 10 for this installation.
        answer(open(link), project("10", "Website"));

        ShareActivity again = open(link);
        assertEquals("Website", text(again, "project_label"));
        // The second open shows the remembered project and starts no picker.
        assertNull(shadowOf(again).getNextStartedActivityForResult());

        // Signing in with a different server URL, key and user counts as another installation, so
        // the remembered project does not carry over.
        signIn(app, "http://127.0.0.1:1", "key2", "8"); // another installation
        ShareActivity other = open(link);
        assertEquals("", text(other, "project_label"));
        assertNotNull(shadowOf(other).getNextStartedActivityForResult());
    }

    @Test
    public void peopleAreClearedWhenProjectChanges() {
        ShareActivity activity = open(sendText("https://example.com"));
        answer(activity, project("10", "Website"));
        view(activity, "people_container").performClick();
        answer(activity, people("5", "6", "7"));
        assertEquals("3 people", text(activity, "people_label"));
        view(activity, "project_container").performClick();
        answer(activity, project("11", "Intranet"));
        // Picking another project drops the people chosen for the old one.
        assertEquals("0 people", text(activity, "people_label"));
    }
}

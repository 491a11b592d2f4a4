/*
 * Checks that DownloaderProxy turns an options dictionary into a DownloadManager request and
 * reports each completion. Each test first builds a ProjectsActivity, whose context supplies the
 * download service, and reads queued requests back through Robolectric's shadow download manager.
 * Completion is simulated by broadcasting DOWNLOAD_COMPLETE with an id, then idling the main
 * looper. The first test covers the defaults and the success event; the second covers how explicit
 * options override them and which inputs are refused with -1.
 */
package com.zalvalin.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sollero.phone.ProjectsActivity;
import org.appcelerator.kroll.KrollDict;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloaderProxyTest {

    private Activity activity;
    private DownloadManager downloads;
    private final DownloaderProxy proxy = new DownloaderProxy();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Builds a KrollDict from alternating keys and values, the way JavaScript passes options. An
     * odd count throws an index error at the last key.
     */
    private static KrollDict options(Object... keysAndValues) {
        KrollDict dict = new KrollDict();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dict;
    }

    /**
     * Looks up the request recorded for an id and returns its shadow, so that its fields can be
     * read.
     */
    private ShadowDownloadManager.ShadowRequest queued(long id) {
        return shadowOf(shadowOf(downloads).getRequest(id));
    }

    @Test
    public void enqueueQueuesDownloadAndCompletionFiresSuccess() {
        List<Object> events = new ArrayList<>();
        proxy.addEventListener("success", (krollObject, args) -> events.add(args[0]));

        // Only a url is given, so each other field shows the proxy's default.
        long id = proxy.enqueue(options("url", "https://files.example.com/docs/report.pdf"));

        ShadowDownloadManager.ShadowRequest request = queued(id);
        assertEquals(Uri.parse("https://files.example.com/docs/report.pdf"), request.getUri());
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // By default the file goes to the public Downloads directory under the URL's last path
        // segment, report.pdf here. The same name also serves as title and description.
        assertEquals(Uri.fromFile(new File(downloadsDir, "report.pdf")), request.getDestination());
        assertEquals("report.pdf", request.getTitle().toString());
        assertEquals("report.pdf", request.getDescription().toString());
        // The MIME type follows the extension: pdf gives application/pdf.
        assertEquals("application/pdf", request.getMimeType().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        // Media scanning is on by default. The flag is private on the request, hence the
        // reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(downloads).getRequest(id), "mScannable"));
        // The ref does not count as existing before its download completes.
        assertFalse(proxy.fileRefExists(id));

        // Marks the first request successful, then enqueues a second so that the proxy has two
        // downloads in flight.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        long other = proxy.enqueue(options("url", "https://files.example.com/docs/other.pdf"));
        complete(-1L); // a download this proxy did not start
        complete(id);

        // The unknown id fired nothing, so there is exactly one event, for the first download,
        // with its id under ref.
        assertEquals(1, events.size());
        assertEquals(id, ((KrollDict) events.get(0)).get("ref"));
        assertTrue(proxy.fileRefExists(id));
        // Once the last of its downloads is done, the proxy no longer listens.
        complete(other);
        // The second download fires its event too, though its status was never set.
        assertEquals(other, ((KrollDict) events.get(1)).get("ref"));
        // No receiver for DOWNLOAD_COMPLETE is left registered on the application.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    /**
     * Delivery is queued on the main looper, so idling it runs the proxy's receiver before the
     * asserts.
     */
    private void complete(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsOverDefaultsAndMissingUriOrNameGiveMinusOne() {
        // Both uri and url are given with different values; uri wins, and each explicit option
        // replaces its default.
        long id = proxy.enqueue(options("uri", "https://a.example.com/x/one.pdf", "url", "https://b.example.com/two.txt",
                "filename", "notes.bin", "title", "Notes", "description", "Meeting", "mimeType", "application/octet-stream",
                "allowMediaScanning", false, "notificationVisibility", DownloaderProxy.VISIBILITY_HIDDEN));
        ShadowDownloadManager.ShadowRequest request = queued(id);
        assertEquals(Uri.parse("https://a.example.com/x/one.pdf"), request.getUri());
        // Only the end of the path is checked: filename replaces the name taken from the URL.
        assertTrue(request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/notes.bin"));
        assertEquals("Notes", request.getTitle().toString());
        assertEquals("Meeting", request.getDescription().toString());
        assertEquals("application/octet-stream", request.getMimeType().toString());
        assertEquals(DownloaderProxy.VISIBILITY_HIDDEN, request.getNotificationVisibility());
        // With allowMediaScanning false, the request is not scannable.
        assertFalse((Boolean) ReflectionHelpers.getField(shadowOf(downloads).getRequest(id), "mScannable"));

        // An empty "uri" counts as absent, so "url" is used.
        long fromUrl = proxy.enqueue(options("uri", "", "url", "https://b.example.com/two.txt"));
        assertEquals(Uri.parse("https://b.example.com/two.txt"), queued(fromUrl).getUri());
        // With no mimeType option, the txt extension gives text/plain.
        assertEquals("text/plain", queued(fromUrl).getMimeType().toString());

        // With both sources empty, nothing is queued and -1 comes back.
        assertEquals(-1L, (long) proxy.enqueue(options("uri", "", "url", "")));
        // A URL with no path has no file name to derive, so it is refused too.
        assertEquals(-1L, (long) proxy.enqueue(options("url", "https://b.example.com")));
        // Only the two accepted enqueues reached the download manager; the refused ones added
        // nothing.
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }
}

/*
 * Drives UploadService end to end under Robolectric against a local ApiServer. Each upload call
 * sends the start intent through UploadService.uploadFiles and runs the service by hand. It then
 * pumps the main looper until the notification title is no longer "Uploading" and reads the final
 * title and text from the shadow NotificationManager. setUp seeds project 10 with files allowed
 * and project 20 with files disabled. The failure test can then reach an unknown project, a
 * disabled project, a URI from OtherAppFiles.uri(999) and a broken copy. A second test checks
 * where FileHelper puts its copies and what they are named.
 */
package com.zalvalin.teamworkshareextension.service;

import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvalin.teamworkshareextension.OtherAppFiles;
import com.zalvalin.teamworkshareextension.util.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.sollero.api.TwApiClient;
import net.sollero.api.model.fileupload.FileToUpload;
import net.sollero.apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private ApiServer server;
    private Application app;

    /** The upload notification as the person sees it last, or null. */
    public static Notification notification() {
        // Reached through RuntimeEnvironment rather than the app field, so the static helpers also
        // work from other test classes.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric keeps the latest notification posted under each id, so this is whatever
        // UploadService posted last, or null if it posted nothing since the last cancel.
        return shadowOf(manager).getNotification(UploadService.NOTIFICATION_ID);
    }

    /**
     * Gives null rather than throwing when nothing is posted, so idleUntil can poll it before the
     * service has shown anything.
     */
    public static String title() {
        Notification notification = notification();
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * Assumes a notification exists; upload only calls it after title() was non-null. A missing
     * text comes out as the string "null".
     */
    public static String text() {
        return String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Runs the service on the start intent the app last sent, as Android would; returns its restart mode. */
    public static int runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next queued start intent, so uploadFiles must have run first; with none queued
        // this is null and getComponent below throws.
        Intent intent = shadowOf(app).getNextStartedService();
        // Android lists a started service as running, and Ion drops the replies of a service it
        // can't find there; Robolectric lists only what it is told.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = intent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Builds the service with that intent and runs onCreate, then calls onStartCommand
        // directly with flags 0 and start id 1.
        return Robolectric.buildService(UploadService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OtherAppFiles.register();
        // The key matches the one given to TwApiClient.init below, so the client's requests are
        // accepted.
        server = new ApiServer("key1");
        server.start();
        server.addProject("10", "Website", false);
        server.addProject("20", "Archive", false);
        // Project 20 exists but refuses files, which drives the second failure case.
        server.disableFiles("20");
        TwApiClient.init("key1", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String upload(Uri uri, String projectId) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        UploadService.uploadFiles(app, new ArrayList<>(Arrays.asList(uri)), projectId, new FileToUpload(), null);
        // Not restarted after a kill, as a restart would come without the files.
        assertEquals(Service.START_NOT_STICKY, runStartedService());
        // Waits for the service's last state: a title exists and it has moved past "Uploading".
        idleUntil(() -> title() != null && !title().equals("Uploading"));
        // Joined as "title: text", the form the assertions compare against.
        return title() + ": " + text();
    }

    @Test
    public void failuresEndInTheirMessage() throws Exception {
        // Project "99" was never added to the server.
        assertEquals("An error occurred when uploading: An error occurred uploading the file, please try again",
                upload(OtherAppFiles.add("a.txt", "a"), "99"));
        assertEquals("An error occurred when uploading: Files are not enabled on the selected project",
                upload(OtherAppFiles.add("b.txt", "b"), "20"));
        assertEquals("An error occurred when uploading: File type not yet supported",
                upload(OtherAppFiles.uri(999), "10"));
        // A copy that broke off part way is not uploaded as the file.
        assertEquals("An error occurred when uploading: File type not yet supported",
                upload(OtherAppFiles.addBroken("c.txt", "c"), "10"));
        // None of the four attempts left a stored file in project 10.
        assertEquals(0, server.getFiles("10").size());
    }


    @Test
    public void copyKeepsFileNameAndExtension() throws Exception {
        // A content URI from OtherAppFiles: the copy lands in the cache directory under the
        // original name, and its bytes are the original content.
        Uri copy = FileHelper.copyUriToTempFile(app, OtherAppFiles.add("report.pdf", "minutes"));
        assertEquals(new File(app.getCacheDir(), "report.pdf"), new File(copy.getPath()));
        assertEquals("minutes", new String(Files.readAllBytes(new File(copy.getPath()).toPath())));

        // A file URI takes the same path: the copy of files/photo.jpg becomes cache/photo.jpg.
        File plain = new File(app.getFilesDir(), "photo.jpg");
        Files.write(plain.toPath(), "jpg".getBytes());
        assertEquals(new File(app.getCacheDir(), "photo.jpg").getPath(), FileHelper.copyUriToTempFile(app, Uri.fromFile(plain)).getPath());
    }
}

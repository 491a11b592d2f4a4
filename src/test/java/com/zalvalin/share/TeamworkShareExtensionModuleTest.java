/*
 * Checks TeamworkShareExtensionModule.uploadFile against a local ApiServer: a shared file's
 * content is sent as a pending file and the server's ref goes to the success callback, while each
 * failure goes to the error callback. The callbacks are lambdas that record their arguments, so
 * the tests count successes and errors. Each test gets a fresh server and a ProjectsActivity whose
 * cache and files directories the tests use.
 */
package com.zalvalin.share;

import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.zalvalin.teamworkshareextension.OtherAppFiles;

import net.sollero.apiserver.ApiServer;
import net.sollero.phone.ProjectsActivity;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.annotations.Kroll;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamworkShareExtensionModuleTest {

    private ApiServer server;
    private Activity activity;
    private final List<Object[]> successes = new ArrayList<>();
    private final List<Object[]> errors = new ArrayList<>();
    /**
     * Each call's arguments are kept whole, so successes.get(0)[0] is the first argument of the
     * first success.
     */
    private final KrollFunction success = (krollObject, args) -> successes.add(args);
    private final KrollFunction error = (krollObject, args) -> errors.add(args);

    @Before
    public void setUp() throws Exception {
        server = new ApiServer("key1");
        // A new server is started for each test and stopped after it, so recorded requests never
        // carry from one test into the next.
        server.start();
        activity = Robolectric.buildActivity(ProjectsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a plain file to the cache directory and returns its file URI, for a source that needs
     * no content provider.
     */
    private String writeFile(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void uploadFileSendsCopyOfContentUriAsPendingFileAndCallsSuccessWithRef() throws Exception {
        OtherAppFiles.register();
        // The content URI carries only a number, so the module has to ask the provider for both
        // the name and the bytes.
        String path = OtherAppFiles.add("notes.txt", "hello").toString();

        new TeamworkShareExtensionModule().uploadFile(path, server.getUrl(), "key1", success, error);
        // The upload completes asynchronously, so the test idles until one of the callbacks has
        // fired.
        idleUntil(() -> !successes.isEmpty() || !errors.isEmpty());

        assertEquals(0, errors.size());
        String ref = (String) successes.get(0)[0];
        // The server holds the uploaded bytes under the ref, which shows that the content arrived
        // unchanged.
        assertArrayEquals("hello".getBytes(), server.getPendingFile(ref));
        // No file of that name is left in the files directory afterwards.
        assertFalse(new File(activity.getFilesDir(), "notes.txt").exists());
    }

    @Test
    public void emptyPathUnreadableSourceOrRefusedKeyCallsError() throws Exception {
        TeamworkShareExtensionModule module = new TeamworkShareExtensionModule();
        // An empty path fails at once, with no waiting.
        module.uploadFile("", server.getUrl(), "key1", success, error);
        assertEquals(1, errors.size());

        // A file that is gone, and a source lost part way through the copy, upload nothing.
        String gone = Uri.fromFile(new File(activity.getCacheDir(), "gone.txt")).toString();
        // A file URI to a file never written also fails without waiting.
        module.uploadFile(gone, server.getUrl(), "key1", success, error);
        assertEquals(2, errors.size());
        OtherAppFiles.register();
        module.uploadFile(OtherAppFiles.addBroken("part.txt", "hello").toString(), server.getUrl(), "key1", success, error);
        assertEquals(3, errors.size());
        // None of these three failures reached the server.
        assertEquals(0, server.getRequests().size());
        assertFalse(new File(activity.getFilesDir(), "part.txt").exists());

        // A readable file with a key the server refuses fails only after the request, hence the
        // wait.
        module.uploadFile(writeFile("notes.txt", "hello"), server.getUrl(), "wrong", success, error);
        idleUntil(() -> errors.size() == 4);
        assertEquals(0, successes.size());
        // Even after a failed upload, no copy remains in the files directory.
        assertFalse(new File(activity.getFilesDir(), "notes.txt").exists());
    }

    @Test
    public void uploadFileIsReachableFromJavaScript() throws Exception {
        // The module and the method both need their Kroll annotations to be exposed to JavaScript.
        assertNotNull(TeamworkShareExtensionModule.class.getAnnotation(Kroll.module.class));
        assertNotNull(TeamworkShareExtensionModule.class.getMethod("uploadFile", String.class, String.class,
                String.class, KrollFunction.class, KrollFunction.class).getAnnotation(Kroll.method.class));
    }
}

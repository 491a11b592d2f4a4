/*
 * Exercises TwApiClient's Ion-based calls against a local ApiServer that is started fresh for each
 * test with key "key1" and project 10 holding one person. Each call gets a Result callback, and
 * await pumps the main looper until onCompleted has run. The test then checks the decoded response
 * and what the server recorded: request lines, stored files and links, and pending file bytes. The
 * upload test chains two calls, because the ref returned by uploadFile is fed through FileToUpload
 * into addFileToProject. The last test switches the key and the project to show that both kinds of
 * failure arrive as the callback's exception.
 */
package net.sollero.api;

import static net.sollero.testing.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicLong;

import net.sollero.api.model.Link;
import net.sollero.api.model.Person;
import net.sollero.api.model.fileupload.FileToUpload;
import net.sollero.api.request.CreateSingleLinkRequest;
import net.sollero.api.request.PeopleRequest;
import net.sollero.api.request.ProjectsRequest;
import net.sollero.api.request.fileupload.AddFileToProjectRequest;
import net.sollero.api.response.PeopleResponse;
import net.sollero.api.response.ProjectsResponse;
import net.sollero.api.response.TwResponse;
import net.sollero.api.response.fileupload.AddFileToProjectResponse;
import net.sollero.api.response.fileupload.UploadFileResponse;
import net.sollero.apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwApiClientTest {

    private ApiServer server;
    private Context context;

    /** Keeps what an Ion callback delivered. */
    private static class Result<T> implements FutureCallback<TwResponse<T>> {
        Exception error;
        TwResponse<T> response;
        /**
         * Kept apart from response because a failed call completes with a null result, so a null
         * response can't signal "not yet".
         */
        boolean done;

        @Override
        public void onCompleted(Exception e, TwResponse<T> result) {
            error = e;
            response = result;
            done = true;
        }

        Result<T> await() {
            // idleUntil fails the test if the callback never runs within its time limit.
            idleUntil(() -> done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new ApiServer("key1");
        server.start();
        // The last argument true is what isStarred reports in fetchProjectsSendsQueryOptions.
        server.addProject("10", "Website", true);
        // Person 5 of project 10, in company 2 "Acme"; fetchPeopleOfProject reads these fields
        // back.
        server.addPerson("10", "5", "Ann", "Lee", "2", "Acme");
        TwApiClient.init("key1", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchProjectsSendsQueryOptions() {
        // The request line at the end expects the options in the order they are set here: status,
        // includePeople, page.
        ProjectsRequest request = new ProjectsRequest().withStatus("ACTIVE").includingPeople(false).page(2);
        Result<ProjectsResponse> result = new Result<>();
        TwApiClient.getInstance().fetchProjects(context, request, result);
        result.await();

        assertNull(result.error);
        assertEquals("Website", result.response.getResponse().getProjects().get(0).getName());
        assertTrue(result.response.getResponse().getProjects().get(0).isStarred());
        // Index 0 is this call's request, because the server is new for each test.
        assertEquals("GET /projects.json?status=ACTIVE&includePeople=false&page=2", server.getRequests().get(0));
    }

    @Test
    public void fetchPeopleOfProject() {
        Result<PeopleResponse> result = new Result<>();
        TwApiClient.getInstance().fetchPeople(context, new PeopleRequest().forProject("10"), result);
        Person person = result.await().response.getResponse().getPeople().get(0);

        assertEquals("Ann", person.getFirstName());
        assertEquals("Lee", person.getLastName());
        assertEquals("Acme", person.getCompanyName());
        assertEquals("2", person.getCompanyId());
        // Only the suffix is checked because the avatar URL carries the server's port, which
        // differs from run to run.
        assertTrue(person.getAvatarUrl().endsWith("/avatars/5.png"));
    }

    @Test
    public void uploadThenAddFileToProject() throws Exception {
        File file = new File(context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        // Holds the last byte count reported; an AtomicLong because the lambda can't assign a
        // local variable.
        AtomicLong progress = new AtomicLong();
        Result<UploadFileResponse> upload = new Result<>();
        TwApiClient.getInstance().uploadFile(context, file, (soFar, total) -> progress.set(soFar), upload);
        String ref = upload.await().response.getResponse().getPendingFile().getRef();
        // The five bytes of "hello" are held on the server under the returned ref until a file is
        // added with it.
        assertEquals("hello", new String(server.getPendingFile(ref)));
        // Progress was reported at least once with a positive count.
        assertTrue(progress.get() > 0);

        FileToUpload data = new FileToUpload(ref);
        data.setName("notes.txt");
        data.setDescription("Minutes");
        // The two ids come back joined as "5,6" in the stored file.
        data.setPeopleToNotify(new String[] {"5", "6"});
        Result<AddFileToProjectResponse> add = new Result<>();
        TwApiClient.getInstance().addFileToProject(context, new AddFileToProjectRequest("10", data), add);
        String fileId = add.await().response.getResponse().getFileId();

        JsonObject stored = server.getFiles("10").get(0);
        assertEquals(fileId, stored.get("id").getAsString());
        assertEquals("Minutes", stored.get("description").getAsString());
        assertEquals("5,6", stored.get("notify").getAsString());
        // Size 5 is the length of "hello", taken from the pending bytes named by the ref.
        assertEquals(5, stored.get("size").getAsInt());
    }

    @Test
    public void createLinkForProject() {
        Link link = new Link();
        link.setName("Docs");
        link.setCode("https://example.com/docs");
        link.setPrivate("0");
        link.setPeopleToNotify(new String[] {"5"});
        Result<CreateSingleLinkRequest> result = new Result<>();
        TwApiClient.getInstance().createSingleLinkForProject(context, "10", link, result);
        result.await();

        assertNull(result.error);
        JsonObject stored = server.getLinks("10").get(0);
        assertEquals("https://example.com/docs", stored.get("code").getAsString());
        assertEquals("5", stored.get("notify").getAsString());
        assertEquals("0", stored.get("private").getAsString());
    }

    @Test
    public void refusedKeyAndServerErrorReachCallbackAsException() {
        // init replaces the key, so the next call is made with "wrong".
        TwApiClient.init("wrong", server.getUrl());
        Result<ProjectsResponse> refused = new Result<>();
        TwApiClient.getInstance().fetchProjects(context, new ProjectsRequest(), refused);
        assertNotNull(refused.await().error);

        // Restores the right key, so that only the unknown project "99" makes the second call
        // fail.
        TwApiClient.init("key1", server.getUrl());
        Result<PeopleResponse> missing = new Result<>();
        TwApiClient.getInstance().fetchPeople(context, new PeopleRequest().forProject("99"), missing);
        assertNotNull(missing.await().error);
    }
}

/*
 * Shared HTTP client for an API whose base address and bearer key are set through init. init
 * creates the single instance on its first call and overwrites key, scheme and domain on every
 * call. Because getInstance returns null until then and the static URL builders dereference it,
 * init must run before any request or URL building. Every request goes through loadUrl, which adds
 * the Authorization header, and ends in getCallback, which wraps Ion's reply in a TwResponse. get
 * sends the request's built URL, post also serializes the request object as the JSON body, and
 * uploadFile sends a multipart file with progress reports.
 */
package net.sollero.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.zalvalin.teamworkshareextension.util.MobileHelper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import net.sollero.api.model.Account;
import net.sollero.api.model.Link;
import net.sollero.api.request.CreateSingleLinkRequest;
import net.sollero.api.request.PeopleRequest;
import net.sollero.api.request.ProjectsRequest;
import net.sollero.api.request.UrlBuilder;
import net.sollero.api.request.fileupload.AddFileToProjectRequest;
import net.sollero.api.response.PeopleResponse;
import net.sollero.api.response.ProjectsResponse;
import net.sollero.api.response.TwResponse;
import net.sollero.api.response.fileupload.AddFileToProjectResponse;
import net.sollero.api.response.fileupload.UploadFileResponse;

public class TwApiClient
{

    /**
     * Null until the first init call; both init overloads write into this same object.
     */
    private static TwApiClient sInstance;

    private Account mAccount;
	private String mDomain;
    private String mScheme;
    private String mApiKey;
    private String mUserId;

    private TwApiClient(){
    }

    /**
     * Unlike the other overload, this one also replaces the stored user id.
     */
    public static void init(MobileHelper.UserCredentials userCredentials){

        if(sInstance == null){
            sInstance = new TwApiClient();
        }

        sInstance.setApiKey(userCredentials.apiKey);
        sInstance.setUrl(userCredentials.domain);
        sInstance.setUserId(userCredentials.userId);
    }

    /**
     * Leaves any user id set by an earlier init in place.
     */
    public static void init(String apiKey, String url){

        if(sInstance == null){
            sInstance = new TwApiClient();
        }

        sInstance.setApiKey(apiKey);
        sInstance.setUrl(url);
    }

    public static TwApiClient getInstance(){
        return sInstance;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setScheme(String scheme) {
        this.mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    public void setUrl(String url) {

        try
        {
            URI uri = new URI(url);
            setDomain(uri.getAuthority());
            setScheme(uri.getScheme());
        }
        catch (URISyntaxException e)
        {
            Log.d("tw", "Error parsing domain URI");
            setDomain("zalvalin.com");
            setScheme("https");
            e.printStackTrace();
        }
    }

    public void setAccount(Account account) {
        this.mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * For example, key "abc" gives "Bearer abc".
     */
    public String getAuthHeaderValue()
    {
        return String.format("Bearer %s", getApiKey());
    }

    /**
     * Static, but it reads the singleton, so init must have run or getInstance returns null here.
     * The domain goes in as an already-encoded authority, port included.
     */
    public static Uri.Builder buildUrl()
    {
        TwApiClient apiClient = TwApiClient.getInstance();
        return new Uri.Builder().scheme(apiClient.getScheme())
                .encodedAuthority(apiClient.getDomain());
    }

    /**
     * Same authority as buildUrl, with the scheme replaced by "projects" for deep links.
     */
    public static Uri.Builder buildDeeplinkUrl(){
        return buildUrl().scheme("projects");
    }

    /**
     * path() replaces any path, so urlPath is the whole path after the authority.
     */
    private String createUrl(String urlPath) {

        return buildUrl()
                .path(urlPath)
                .toString();
    }

    /**
     * Every request sent through this class carries the bearer header built from the current key.
     */
    private Builders.Any.B loadUrl(Context context, String url)
    {
        Log.d("tw", "Loading url: " + url);
        return Ion.with(context)
                .load(url)
                .setHeader("Authorization", getAuthHeaderValue());
    }

    /**
     * The body is attached after the header, on the same Ion builder.
     */
    private Builders.Any.F loadUrlWithJson(Context context, String url, JsonObject requestObject){
        Log.d("tw", "Request: "+requestObject);
        return loadUrl(context, url)
                .setJsonObjectBody(requestObject);
    }

    /**
     * Turns Ion's raw reply into a TwResponse parsed as responseType. If no reply arrived,
     * jobjSync is null and the callback gets the exception with a null response. A reply that is
     * not a JSON object, such as a refusal, passes on the exception Ion kept in it.
     */
    private <T> FutureCallback<Response<JsonObject>> getCallback(final Class<T> responseType, final FutureCallback<TwResponse<T>> responseCallback) {

        return new FutureCallback<Response<JsonObject>>() {

            // The field stays null when no reply arrives, and then the callback gets only the
            // exception.
            TwResponse<T> response = null;

            @Override
            public void onCompleted(Exception e, final Response<JsonObject> jobjSync) {

                if (jobjSync != null) {
                    response = new TwResponse<>();
                    response.setHeaders(jobjSync.getHeaders());
                    response.setJsonResponse(jobjSync.getResult());
                    // Gson turns a null result into a null parsed object, and the raw JSON is kept
                    // alongside it.
                    response.setResponse(new Gson().fromJson(jobjSync.getResult(), responseType));
                    response.setRequest(jobjSync.getRequest());
                }

                // A transport error e takes priority; otherwise the error Ion stored in the
                // response is passed, which is null on success.
                responseCallback.onCompleted(e == null && jobjSync != null ? jobjSync.getException() : e, response);
            }
        };
    }

    /**
     * Only request.build() is used here, to supply the full URL; no body is sent.
     */
    public <T extends UrlBuilder, J> void get(Context context, T request, Class<J> responseClass, FutureCallback<TwResponse<J>> callback)
    {
        loadUrl(context, request.build())
                .asJsonObject()
                .withResponse()
                .setCallback(getCallback(responseClass, callback));
    }

    public <T extends UrlBuilder, J> void post(Context context, T request, Class<J> responseClass, FutureCallback<TwResponse<J>> callback)
    {
        // All of the request object's fields become the JSON body, while build() on the same
        // object gives the target URL.
        JsonObject jsonObject = new Gson().toJsonTree(request).getAsJsonObject();
        loadUrlWithJson(context, request.build(), jsonObject)
                .asJsonObject()
                .withResponse()
                .setCallback(getCallback(responseClass, callback));
    }

    /**
     * The reply is parsed back into the request class itself rather than a separate response type.
     */
    public void createSingleLinkForProject(final Context context, final String projectId, final Link link, final FutureCallback<TwResponse<CreateSingleLinkRequest>> callback) {

        CreateSingleLinkRequest request = new CreateSingleLinkRequest(projectId);
        request.setLink(link);
        post(context, request, CreateSingleLinkRequest.class, callback);
    }

    public void fetchProjects(Context context, ProjectsRequest projectsRequest, FutureCallback<TwResponse<ProjectsResponse>> projectsCallback) {
        get(context, projectsRequest, ProjectsResponse.class, projectsCallback);
    }

    public void fetchPeople(Context context, PeopleRequest peopleRequest, FutureCallback<TwResponse<PeopleResponse>> peopleCallback) {
        get(context, peopleRequest, PeopleResponse.class, peopleCallback);
    }

    public void addFileToProject(Context context,
                                 AddFileToProjectRequest addRequest,
                                 FutureCallback<TwResponse<AddFileToProjectResponse>> callback) {
        post(context, addRequest, AddFileToProjectResponse.class,
                callback);
    }

    public void uploadFile(Context context, File file,
                              ProgressCallback progressCallback,
                              FutureCallback<TwResponse<UploadFileResponse>> callback){

        // Built from the shared base address, so the same init rule applies.
        String url = buildUrl()
                .path("pendingfiles.json")
                .toString();

        // The progress callback reports bytes sent, and the file goes out under the multipart
        // field name "file".
        loadUrl(context, url)
                .uploadProgress(progressCallback)
                .setMultipartFile("file", file)
                .asJsonObject()
                .withResponse()
                .setCallback(getCallback(UploadFileResponse.class, callback));
    }
}

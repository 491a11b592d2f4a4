/*
 * Two-step upload of one local file through the API client. The raw file is uploaded first, with
 * byte progress forwarded to the listener. The pending reference from that response is stored in
 * the upload details. Those details are then posted to add the file to the project, and the
 * resulting file id, or any error from either step, goes to the listener.
 */
package com.zalvalin.teamworkshareextension.service.uploaders;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

import net.sollero.api.TwApiClient;
import net.sollero.api.model.fileupload.FileToUpload;
import net.sollero.api.request.fileupload.AddFileToProjectRequest;
import net.sollero.api.response.TwResponse;
import net.sollero.api.response.fileupload.AddFileToProjectResponse;
import net.sollero.api.response.fileupload.UploadFileResponse;

public class FileUploader {
    protected Context context;
    protected Uri uri;
    /**
     * No-op default so an upload can run without setCallbacks having been called.
     */
    private UploaderListener mCallbacks = new UploaderListener() {
        @Override
        public void onProgress(long soFar, long total) {}
        @Override
        public void onFailed(Exception e) {}
        @Override
        public void onSuccess(Object o) {}
    };

    public FileUploader(Context ctx, Uri uri) {
        context = ctx;
        this.uri = uri;
    }

    /**
     * Uses only the URI's path component, so the URI must name a local file path; subclasses can
     * override this to supply a file another way.
     */
    protected File onGetFile() {
        return new File(uri.getPath());
    }

    public void setCallbacks(final UploaderListener listener) {
        mCallbacks = listener;
    }

    /**
     * Reads mCallbacks on every progress event, so a listener set after upload starts still gets
     * later events.
     */
    private final ProgressCallback mProgressCallback = new ProgressCallback() {
        @Override
        public void onProgress(long downloaded, long total) {
            mCallbacks.onProgress(downloaded, total);
        }
    };

    public void upload(final String projectId, final FileToUpload data) {
        File file = onGetFile();
        TwApiClient.getInstance().uploadFile(context, file, mProgressCallback, new FutureCallback<TwResponse<UploadFileResponse>>() {
            @Override
            public void onCompleted(Exception e, TwResponse<UploadFileResponse> result) {
                if (e != null) {
                    onUploadFailed(e);
                } else {
                    UploadFileResponse response = result.getResponse();
                    // The add-to-project request below depends on this reference, which is why it
                    // runs only after the upload succeeds.
                    data.setPendingFileRef(response.getPendingFile().getRef());
                    FileUploader.this.onUploadSuccessful(projectId, data);
                }
            }
        });
    }

    private void onUploadSuccessful(String projectId, FileToUpload data) {
        Log.d("tw", "File upload successful");
        addFileToProject(projectId, data);
    }

    private void onUploadFailed(Exception e) {
        mCallbacks.onFailed(e);
    }

    private void addFileToProject(String projectId, FileToUpload data) {
        AddFileToProjectRequest request = new AddFileToProjectRequest(projectId, data);
        TwApiClient.getInstance().addFileToProject(context, request, new FutureCallback<TwResponse<AddFileToProjectResponse>>() {
            @Override
            public void onCompleted(Exception e, TwResponse<AddFileToProjectResponse> result) {
                if (e == null) {
                    AddFileToProjectResponse response = result.getResponse();
                    mCallbacks.onSuccess(response.getFileId());
                } else {
                    mCallbacks.onFailed(e);
                }
            }
        });

    }

    /**
     * Lets subclasses report failures from their own steps through the same listener.
     */
    protected void triggerFail(Exception e) {
        mCallbacks.onFailed(e);
    }
}

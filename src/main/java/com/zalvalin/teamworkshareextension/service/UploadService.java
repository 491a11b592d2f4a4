/*
 * Started service that uploads a list of content URIs one after another and reports progress in a
 * notification. Each start resets the queue and notification, reads the project and upload details
 * from the intent, and takes the first URI. Each URI is copied to a temp file on a background
 * task, then handed to a FileUploader. The shared listener advances to the next queued URI on
 * success, stops the service on any failure, and on the last success adds a copy-link action to
 * the notification.
 */
package com.zalvalin.teamworkshareextension.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalvalin.share.AppcHelper;
import com.zalvalin.teamworkshareextension.broadcast.ClipboardBroadcastReceiver;
import com.zalvalin.teamworkshareextension.service.uploaders.FileUploader;
import com.zalvalin.teamworkshareextension.service.uploaders.UploaderListener;
import com.zalvalin.teamworkshareextension.util.FileHelper;
import com.zalvalin.teamworkshareextension.util.notification.UploadNotification;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.sollero.api.model.fileupload.FileToUpload;

public class UploadService extends Service {

    /**
     * Fixed id, so each run updates the same notification.
     */
    public static final int NOTIFICATION_ID = 2222;
    /**
     * Colour saturation factor for the notification image: 1 keeps the colours and 0 is greyscale,
     * so 0.3 keeps 30 percent.
     */
    public static final float NOTIFICATION_IMAGE_SATURATION = 0.3f;

    private UploadNotification mNotification;
    private Queue<Uri> mUrisToUpload;
    /**
     * Number of files in the current run; progress is measured against it because the queue
     * shrinks as URIs are polled.
     */
    private int mTotalNumFilesToUpload;
    private FileToUpload mFileToUpload;

    private String mProjectId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset our parameters
        mTotalNumFilesToUpload = 0;
        mUrisToUpload = new ConcurrentLinkedQueue<>();
        mNotification = new UploadNotification(this, NOTIFICATION_ID);

        // Handle intent
        onHandleIntent(intent);

        // Not sticky: a restart after the process is killed would bring no intent, so no files.
        return START_NOT_STICKY;
    }

    /**
     * Builds the upload details, loads an optional preview image, then queues the file URIs and
     * starts the first upload; later files start only from the success callback.
     */
    protected void onHandleIntent(Intent intent) {
        FileToUpload fileToUpload = new FileToUpload(intent.getStringExtra("pendingFileRef"));
        fileToUpload.fromBundle(intent.getBundleExtra("fileToUpload"));

        mFileToUpload = fileToUpload;
        mProjectId = intent.getStringExtra("projectId");

        if (intent.hasExtra("icon")) {
            Uri uri = intent.getParcelableExtra("icon");
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Bitmap b = createNotificationBitmap(bm, NOTIFICATION_IMAGE_SATURATION);
                // The original can be recycled because the filtered copy was drawn onto a separate
                // bitmap.
                bm.recycle();
                mNotification.setBitmap(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra("fileUris");

        mUrisToUpload.addAll(fileUris);
        mTotalNumFilesToUpload = mUrisToUpload.size();

        uploadUri(mUrisToUpload.poll());
    }




    // Creates a desaturated copy of the bitmap for the notification
    private Bitmap createNotificationBitmap(Bitmap bmpOriginal, float multiplier) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(multiplier);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmpGrayscale;
    }

    /**
     * The copy runs off the main thread. onPostExecute then starts the network upload back on the
     * main thread, using the project and details read from the intent.
     */
    private void uploadUri(Uri uri) {
        // Upload files
        AsyncTask<Void, Void, Uri> fileTask = new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                return FileHelper.copyUriToTempFile(UploadService.this, uri);
            }

            @Override
            protected void onPostExecute(Uri fileUri) {
                // Upload this file
                Log.d("tw", "UploadService: FileUri -> " + fileUri.toString());
                uploadFile(fileUri, mProjectId, mFileToUpload);
            }
        };

        fileTask.execute();
    }

    /**
     * Shared by every FileUploader in a run, so its progress maths relies on the queue having been
     * polled once for the file in progress.
     */
    private final UploaderListener mUploadListener = new UploaderListener() {
        @Override
        public void onProgress(long soFar, long total) {
            // Numfiles uploaded includes the file currently uploading
            // Determining the filesUpload fraction..
            int numFilesUploaded = mTotalNumFilesToUpload - (mUrisToUpload.size() + 1);
            double currentFilePercent = (double)soFar / total;
            double filesUploadedFraction = numFilesUploaded + currentFilePercent;

            mNotification.setTitle("Uploading");
            // Scaling by 1000 keeps partial progress in long values. At 50 of 100 bytes on the
            // second of 3 files this shows 1500 of 3000.
            mNotification.updateWithProgress((long)(filesUploadedFraction * 1000), mTotalNumFilesToUpload * 1000);
        }

        @Override
        public void onFailed(Exception e) {
            Log.e("tw", "Error Uploading file: " + e);
            if (e instanceof FileNotFoundException) {
                mNotification.updateWithError("File type not yet supported");
            } else {
                mNotification.updateWithError("An error occurred uploading the file, please try again");
            }
            stopSelf();
        }

        @Override
        public void onSuccess(Object fileId) {
            // A null file id is treated as the project refusing files, not as a success.
            if (fileId != null) {
                String id = fileId.toString();
                if (mUrisToUpload.size() == 0) {
                    // Upload task is complete
                    mNotification.addCompleteAction(
                            AppcHelper.getResource("drawable.ic_content_paste_white_18dp"),
                            "Copy url",
                            getClipboardPendingIntent(id));

                    mNotification.setTitle("Upload complete");
                    mNotification.setComplete(id);
                    stopSelf();
                } else {
                    uploadUri(mUrisToUpload.poll());
                }
            } else {
                mNotification.updateWithError("Files are not enabled on the selected project");
                stopSelf();
            }
        }
    };

    /**
     * A new uploader is created for each file but all report to the same listener.
     */
    private void uploadFile(Uri fileUri, final String projectId, FileToUpload fileToUpload) {
        FileUploader uploader = new FileUploader(this, fileUri);
        uploader.setCallbacks(mUploadListener);
        uploader.upload(projectId, fileToUpload);
    }

    // Helper to start the service with the files to upload
    public static void uploadFiles(Context ctx, final ArrayList<Uri> uris, String projectId, FileToUpload fileToUpload, Uri uri) {
        Intent in = new Intent(ctx, UploadService.class);
        in.putParcelableArrayListExtra("fileUris", uris);
        in.putExtra("projectId", projectId);
        in.putExtra("fileToUpload", fileToUpload.toBundle(null));

        if (uri != null) {
            in.putExtra("icon", uri);
        }
        ctx.startService(in);
    }

    private PendingIntent getClipboardPendingIntent(String fileId) {
        String url = mNotification.getFileUrl(fileId, false);
        Log.d("tw", "File url: " + url);

        Intent in = new Intent(UploadService.this, ClipboardBroadcastReceiver.class);
        in.setAction(ClipboardBroadcastReceiver.ACTION_COPY_CLIPBOARD);
        in.putExtra(ClipboardBroadcastReceiver.EXTRA_URL, url);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of this
        // kind, so the action carries the latest file URL.
        return PendingIntent.getBroadcast(UploadService.this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}

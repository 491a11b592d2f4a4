package com.zalvalin.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import net.sollero.api.TwApiClient;
import net.sollero.api.response.TwResponse;
import net.sollero.api.response.fileupload.UploadFileResponse;

/**
 * Copies a file or content URI into the app's files directory, uploads that copy, and deletes it
 * once the upload finishes.
 */
class FileUploadInteractor {

    public interface SuccessCallback {
        void onUploadSuccess(String fileRef);
    }

    public interface ErrorCallback {
        void onUploadError(Exception e);
    }

    private final TwApiClient api;
    private final SuccessCallback success;
    private final ErrorCallback error;
    private final Context context;


    private final ProgressCallback onProgressUpdate = new ProgressCallback() {
        @Override
        public void onProgress(long downloaded, long total) {
            Log.i("ShareExtension", downloaded + " / " + total);
        }
    };

    /**
     * init must run before getInstance so the fetched client uses this key and base URL.
     */
    public FileUploadInteractor(Context context, String baseUrl, String apiKey, SuccessCallback success, ErrorCallback error) {
        // Only the application context is kept, so the caller's activity is not held during the
        // asynchronous upload.
        this.context = context.getApplicationContext();
        this.success = success;
        this.error = error;
        TwApiClient.init(apiKey, baseUrl);
        this.api = TwApiClient.getInstance();
    }

    void uploadFile(final String fileOrContentUriPath) {

        log("url to upload: " + fileOrContentUriPath);

        // check uri
        if (fileOrContentUriPath == null || fileOrContentUriPath.length() == 0) {
            // The exception passed on is null here, since nothing was thrown.
            callErrorCallback("Cannot upload null or empty path", null);
        } else {

            // parse the given path into a uri
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri uri;
            try {
                uri = Uri.parse(fileOrContentUriPath);
            } catch (NullPointerException e) {
                callErrorCallback("Error parsing uri to upload", e);
                return;
            }

            // please note that the given contentResolver.getType(uri) doesn't always return a file type, which in Android,
            // means that the extension is also missing. That's why an analysis is made on the filename and then,
            // if that fails, we find a suitable extension to go with our uploaded file.
            final String mimeType = contentResolver.getType(uri);
            String fileName = getFilename(contentResolver, uri);
            final String extension = getExtension(mimeType, fileName);
            // The extension is appended only when the name does not already end with it: "IMG_1"
            // with no known type becomes "IMG_1.png".
            if (!fileName.endsWith("." + extension)) {
                fileName = fileName + "." + extension;
            }

            log("mimeType: " + mimeType);
            log("fileName: " + fileName);
            log("extension: " + extension);

            // copy to temp file so it can be uploaded.
            final File tempFile = copyUriToTempFile(contentResolver, uri, fileName);

            // only upload if able to copy to temp file.
            if (tempFile != null) {
                performUpload(tempFile);
            } else {
                callErrorCallback("Error copying file to upload", null);
            }
        }
    }

    /**
     * The temp file is deleted on both the error path and the success path.
     */
    private void performUpload(final File tempFile) {
        api.uploadFile(context, tempFile, onProgressUpdate, new FutureCallback<TwResponse<UploadFileResponse>>() {
            @Override
            public void onCompleted(Exception e, TwResponse<UploadFileResponse> response) {
                if (e != null) {
                    callErrorCallback("Error uploading file", e);

                    // delete temp file because it won't be used again
                    tempFile.delete();
                } else {
                    onUploadSuccess(response.getResponse(), tempFile);
                }

            }
        });
    }

    /**
     * Order of lookup: the MIME type map, then the file name's suffix, then "png". With an unknown
     * type, "report.v2.pdf" gives "pdf".
     */
    private String getExtension(String mimeType, String fileName) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

        // try to get file extension from filename. If null is returned, we'll take a wild guess and choose png
        if (extension == null) {
            int extensionIndex = fileName.lastIndexOf('.');
            // Requiring an index above 0 means a leading-dot name like ".profile" is not read as
            // having an extension.
            if (extensionIndex > 0) {
                extension = fileName.substring(extensionIndex + 1);
            } else {
                extension = "png";
            }
        }
        return extension;
    }

    private void onUploadSuccess(UploadFileResponse response, File uploadedFile) {

        // The reference is for a pending file and is passed to the caller unchanged.
        final String pendingFileRef = response.getPendingFile().getRef();

        log("File upload successful -> pendingFileRef: " + pendingFileRef);
        callSuccessCallback(pendingFileRef);

        // temp file was uploaded ok and no longer needed
        uploadedFile.delete();
    }

    /**
     * Returns null when the source cannot be opened, the name is rejected or the copy fails. Both
     * streams are closed in finally, whichever path is taken.
     */
    private File copyUriToTempFile(final ContentResolver contentResolver, final Uri uri, final String fileName) {

        InputStream is = null;
        FileOutputStream fos = null;
        File tempFile = null;
        boolean copied = false;

        try {
            is = contentResolver.openInputStream(uri);
            tempFile = resolveTempFile(fileName);
            // If a file with this name already exists, the FileOutputStream below truncates and
            // overwrites it.
            tempFile.createNewFile();
            fos = new FileOutputStream(tempFile);

            // Copy the stream to the temporary file.
            copyStream(is, fos);
            copied = true;

        } catch (FileNotFoundException e) {
            Log.e("ShareExtension", "File not found when uploading: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("ShareExtension", "Error copying temp file: " + e);
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // Do not care if input stream cannot be fully closed.
            }
        }

        // A copy that failed part way is deleted, not uploaded as if it were the whole file.
        if (!copied && tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
        return tempFile;
    }

    /**
     * getName drops any directory parts. The canonical check then rejects names such as "..",
     * whose canonical parent is not the files directory.
     */
    private File resolveTempFile(final String fileName) throws IOException {
        final File baseDir = context.getFilesDir();
        final File file = new File(baseDir, new File(fileName).getName());
        if (!baseDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    private String getFilename(final ContentResolver contentResolver, final Uri uri) {
        String filename = null;
        // DISPLAY_NAME is queried first. The cursor may be null or empty, and it is closed in
        // finally either way.
        Cursor cursor = contentResolver.query(uri, new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    filename = cursor.getString(0);
                    log("Filename from cursor = " + filename);

                    log("column names " + Arrays.toString(cursor.getColumnNames()));
                }
            } finally {
                cursor.close();
            }
        }

        if (filename == null) {
            // Fallback for file URIs or providers without a display name.
            filename = uri.getLastPathSegment();
            Log.w("ShareExtension", "Could not retrieve file name, so using the last path segment: " + filename);
        }
        return filename;
    }

    private void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        byte[] buf = new byte[1024];
        int len;
        while ((len = inStream.read(buf)) != -1) {
            outStream.write(buf, 0, len);
        }
    }

    private void callSuccessCallback(String fileRef) {
        if (success != null) {
            success.onUploadSuccess(fileRef);
        }
    }

    /**
     * e can be null, for example when the path was empty.
     */
    private void callErrorCallback(String message, Exception e) {
        Log.e("ShareExtension", "Error occurred while uploading: " + message);
        Log.e("ShareExtension", "Exception: " + e);

        if (error != null) {
            error.onUploadError(e);
        }
    }

    private void log(String msg) {
        Log.d("ShareExtension", msg);
    }
}

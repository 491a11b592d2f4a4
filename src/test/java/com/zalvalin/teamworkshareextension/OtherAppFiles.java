/*
 * Each added file sits in files/other/n, where n comes from one static counter, and its URI ends
 * in that same n; query and openFile both find the file by listing that folder. register has to
 * run before a URI is resolved, so that the resolver sends the authority here. addBroken also
 * gives the shadow resolver a stream supplier for the URI, so reads return the content and then
 * fail.
 */
package com.zalvalin.teamworkshareextension;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the content provider of the app that shares: a file's URI carries only a number, its name
 * comes from a query, its bytes from openFile. A number with no file behind it can't be read.
 */
public class OtherAppFiles extends ContentProvider {

    private static final String AUTHORITY = "com.example.files";
    /**
     * Incremented before use, so the first added file gets folder 1.
     */
    private static int sNext;

    public static void register() {
        Robolectric.setupContentProvider(OtherAppFiles.class, AUTHORITY);
    }

    public static Uri add(String name, String content) throws IOException {
        // The counter is bumped once here, and both the folder and the returned URI use the new
        // value.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other/" + ++sNext);
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), content.getBytes());
        return uri(sNext);
    }

    /** A file whose reading fails after its content, as when the source is lost part way. */
    public static Uri addBroken(String name, String content) throws IOException {
        Uri uri = add(name, content);
        InputStream lost = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("source lost");
            }
        };
        // The supplier builds a fresh stream on each open: first the content bytes, then an
        // IOException on the next read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new SequenceInputStream(new ByteArrayInputStream(content.getBytes()), lost));
        return uri;
    }

    public static Uri uri(int number) {
        return Uri.parse("content://" + AUTHORITY + "/" + number);
    }

    /** Where the file behind the URI lies, or null. */
    public static File file(Uri uri) {
        // listFiles gives null when the folder is absent, which covers a URI whose number was
        // never added.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other/" + uri.getLastPathSegment()).listFiles();
        // Each folder holds a single file, so the first entry is that file.
        return files == null ? null : files[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = file(uri);
        // Both columns are offered, so a caller may use the name or the path.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
        // An unknown number still yields one row, with a null name and path, rather than an empty
        // cursor.
        cursor.addRow(new Object[] {file == null ? null : file.getName(), file == null ? null : file.getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (file == null) {
            // An unknown number fails here, as it would for a provider that cannot open the URI.
            throw new FileNotFoundException(uri.toString());
        }
        // The file always opens read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as created.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The remaining operations do nothing, giving no type, no inserted URI and zero changed
        // rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

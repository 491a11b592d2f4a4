package com.zalvalin.teamworkshareextension.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileHelper {
	public static void resolveMediaUri(final ContentResolver resolver, final Uri mediaUri, final FutureCallback<Uri> listener) {
		new AsyncTask<Void, Void, Uri>() {
			// Set when the provider has no path for the URI; the listener then gets it and no URI.
			private Exception mError;

			@Override
			protected Uri doInBackground(Void... params) {
				Uri uri = mediaUri;
				if (mediaUri.getScheme().contains("content")) {
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = resolver.query(mediaUri, projection, null, null, null);
					if (cursor != null) {
						try {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							uri = Uri.parse(cursor.getString(column_index));
						} catch (RuntimeException e) {
							mError = e;
							uri = null;
						} finally {
							cursor.close();
						}
					}
				}
				return uri;
			}

			@Override
			protected void onPostExecute(Uri uri) {
				super.onPostExecute(uri);
				listener.onCompleted(mError, uri);
			}
		}.execute();
	}

	public synchronized static void writeStringToFile(File file, String string) {
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter(new FileWriter(file));
			bufferedWriter.write(string);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	public static String readStringFromFile(File f) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			return convertStreamToString(fis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		return "";
	}

	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				Log.w("tw", "Exception occurred while closing stream: " + e);
			}
		}
	}

	public static void copyInputStreamToFile(InputStream in, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partial copy is not left behind to be uploaded as the whole file.
			file.delete();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	public static String getFileNameFromUri(ContentResolver contentResolver, Uri fileUri) {
		String fileName = null;
		// query the metadata of the resource
		Cursor returnCursor = contentResolver.query(fileUri, null, null, null, null);

		if (returnCursor == null) {
			Log.d("tw", "returnCursor null");
		} else {
			// set up things to get the Display Name
			int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			returnCursor.moveToFirst();
			// try to get the name from the system information about the object
			fileName = returnCursor.getString(nameIndex);
			returnCursor.close();
		}
		return fileName;
	}

	public static void getFileNameFromUri(final ContentResolver contentResolver, final Uri fileUri,
			final FutureCallback<String> callback) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return FileHelper.getFileNameFromUri(contentResolver, fileUri);
			}

			@Override
			protected void onPostExecute(String s) {
				callback.onCompleted(null, s);
			}
		}.execute();
	}

	public static Uri copyUriToTempFile(Context context, Uri uri) {
		try {
			String nameFromUri = getFileNameFromUri(context.getContentResolver(), uri);
			if (nameFromUri == null) {
				nameFromUri = uri.getLastPathSegment();
			}
			Log.d("tw", "FileUri: " + uri);

			InputStream inputStream = context.getContentResolver().openInputStream(uri);

			// keep only the last name part so the copy stays inside the cache folder
			File file = new File(context.getCacheDir(), new File(nameFromUri).getName());
			FileHelper.copyInputStreamToFile(inputStream, file);

			return Uri.fromFile(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return uri;
	}
}

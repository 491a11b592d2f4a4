package com.zalvalin.teamworkshareextension.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores bitmaps as PNG files in a cache folder and keeps the ones
 * loaded from disk in memory.
 */
public class BitmapCache {
	private static final String DEBUG_KEY = "tw:BitmapCache";

	private Map<String, Bitmap> mBitmaps;
	private File mCacheDir;

	public BitmapCache(Context context, String cacheFolderKey) {
		mCacheDir = new File(context.getCacheDir(), cacheFolderKey);
		if (!mCacheDir.exists()) {
			mCacheDir.mkdir();
		}
		// Background loads write to the map outside the cache's lock.
		mBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	}

	public synchronized void putBitmap(String key, Bitmap bitmap) {
		String fileName = getFileKey(key);
		File outFile = new File(mCacheDir, fileName);
		mBitmaps.put(key, bitmap);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeQuitely(out);
		}
	}

	public synchronized void getBitmap(String key, final FutureCallback<Bitmap> callback) {
		if (mBitmaps.containsKey(key)) {
			callback.onCompleted(null, mBitmaps.get(key));
		} else {
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					String fileName = getFileKey(key);
					File inFile = new File(mCacheDir, fileName);
					Bitmap bitmap = null;
					if (inFile.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						bitmap = BitmapFactory.decodeFile(inFile.getAbsolutePath());
						mBitmaps.put(key, bitmap);
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					callback.onCompleted(null, bitmap);
				}
			}.execute();
		}
	}

	private String getFileKey(String key) {
		return Md5Helper.md5(key);
	}

	public void closeQuitely(OutputStream out) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			Log.w("tw", "Failed to close stream quietly: " + e);
		}
	}
}

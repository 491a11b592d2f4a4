package com.zalvalin.teamworkshareextension.util;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * Caches JSON responses in files named by the MD5 of the request URL.
 */
public class RequestCache {
	private Context mContext;

	public RequestCache(Context context) {
		mContext = context;
	}

	public void getRequest(String url, Callback callback) {
		String fileName = Md5Helper.md5(url);
		File cacheDir = mContext.getCacheDir();
		File cachedRequest = new File(cacheDir, fileName);
		if (cachedRequest.exists()) {
			JsonElement json = new JsonParser().parse(FileHelper.readStringFromFile(cachedRequest));
			JsonObject jsonObject = json.getAsJsonObject();
			callback.onHit(jsonObject);
		} else {
			callback.onMiss();
		}
	}

	public void putRequest(String url, JsonObject response) {
		String fileName = Md5Helper.md5(url);
		File cacheDir = mContext.getCacheDir();
		File cachedRequest = new File(cacheDir, fileName);
		FileHelper.writeStringToFile(cachedRequest, response.toString());
	}

	public static interface Callback {
		public void onHit(JsonObject json);

		public void onMiss();
	}
}

package com.zalvalin.teamworkshareextension.util;

import android.graphics.Bitmap;

public class BitmapHelper {
	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio.
	 */
	public static Bitmap resizeBitmapToWidth(Bitmap bitmap, int width) {
		int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

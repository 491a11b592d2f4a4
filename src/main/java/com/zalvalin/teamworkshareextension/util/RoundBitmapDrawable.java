/*
 * Paints a bitmap clipped to a circle. onBoundsChange maps the bitmap onto the current bounds
 * through the shader's matrix, and draw fills a circle centred in those bounds with that shader,
 * so only the round part of the bitmap shows. Alpha and colour filter act on the shared paint.
 */
package com.zalvalin.teamworkshareextension.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws its bitmap as a circle filling the smaller side of its bounds.
 */
public class RoundBitmapDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;

	public RoundBitmapDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(mShader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so a bitmap of another shape is stretched, not cropped:
		// a 100x50 bitmap in 40x40 bounds scales by 0.4 across and 0.8 down.
		matrix.setScale((float) bounds.width() / mBitmap.getWidth(), (float) bounds.height() / mBitmap.getHeight());
		// Scaling comes first and the shift to the bounds' corner second, because the shader works
		// in canvas coordinates.
		matrix.postTranslate(bounds.left, bounds.top);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The radius is half the shorter side: in 40x30 bounds it is 15, and the strips beyond the
		// circle on the longer sides stay unpainted.
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle are left transparent.
		return PixelFormat.TRANSLUCENT;
	}
}

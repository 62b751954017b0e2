/*
 * Makes a rounded-corner copy of a bitmap. It first draws an anti-aliased round rectangle as a
 * mask, then draws the bitmap over it with SRC_IN, which keeps the bitmap only where the mask was
 * drawn.
 */
package com.solrara.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class PicUtils {
	/**
	 * Measured in pixels of the bitmap, so the rounding looks smaller on larger images.
	 */
	private static final float CORNER_RADIUS = 8f;

	/**
	 * Returns a copy with rounded corners; null (a failed decode) gives null.
	 */
	public static Bitmap roundCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), CORNER_RADIUS, CORNER_RADIUS, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

/*
 * Centre-crops a bitmap to a given height-to-width ratio.
 */
package com.garlevel.tools;

import android.graphics.Bitmap;

public class BitmapTools {
	/**
	 * 按高宽比 ratio 居中裁剪图片，如 ratio 0.75 时 400x400 的图裁成 400x300
	 */
	public static Bitmap cutBitmap(Bitmap bm, float ratio) {
		int width = bm.getWidth();
		int height = (int) (width * ratio);
		// If the full width would be too tall, it keeps the full height instead: ratio 0.75 on a
		// 400x200 image gives 266x200.
		if (height > bm.getHeight()) {
			height = bm.getHeight();
			width = (int) (height / ratio);
		}
		return Bitmap.createBitmap(bm, (bm.getWidth() - width) / 2, (bm.getHeight() - height) / 2, width, height);
	}
}

/*
 * Reads the screen width and dimension sizes from the context's resources and converts dp to
 * pixels.
 */
package com.garlevel.tools;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayTools {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dimen 资源的像素值 */
	public static int getInt(Context context, int dimenRes) {
		return context.getResources().getDimensionPixelSize(dimenRes);
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

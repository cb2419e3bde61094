/*
 * Shows a toast from a string resource, mapping a length in seconds onto the two lengths Toast
 * offers.
 */
package com.garlevel.UI;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，时长按秒给出
 */
public class MyToast {

	/** duration 单位秒：2秒以内为短，超过为长 */
	public static void showToast(Context context, int resId, int duration) {
		// E.g. 2 gives a short toast and 3 a long one; zero or a negative value also gives short.
		int length = duration <= 2 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast.makeText(context, resId, length).show();
	}
}

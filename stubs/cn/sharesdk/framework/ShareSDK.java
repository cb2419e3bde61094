/*
 * Stand-in for the ShareSDK entry point used by this app on this machine:
 * initSDK only remembers the application context, nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static volatile Context appContext;

	/** 初始化分享SDK，只记下应用的Context */
	public static void initSDK(Context context) {
		if (context == null) return;
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}
}

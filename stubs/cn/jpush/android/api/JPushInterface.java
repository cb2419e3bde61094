/*
 * Stand-in for the JPush API used by this app on this machine:
 * keeps only an on/off flag, no connection is made.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static volatile boolean debugMode = false;
	/** 推送是否在运行：init 后开启，stopPush 后关闭 */
	private static volatile boolean running = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		running = true;
	}

	public static void stopPush(Context context) {
		running = false;
	}

	public static void resumePush(Context context) {
		running = true;
	}

	public static boolean isPushStopped(Context context) {
		return !running;
	}
}

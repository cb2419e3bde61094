/*
 * Stand-in for the Getui PushManager used by this app on this machine:
 * a singleton whose initialize only remembers the context.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private volatile Context appContext;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** 初始化个推，只记下Context */
	public void initialize(Context context) {
		appContext = context;
	}
}

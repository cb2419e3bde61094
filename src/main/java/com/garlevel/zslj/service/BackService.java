/*
 * A started-only service (onBind returns null). On creation it launches two background threads.
 * GetVersion fetches the latest version from the server, stores it in PublicValue, and when it is
 * newer than the installed versionName it sets haveNewVersion and posts an upgrade notification
 * that opens ConfigActivity. CleanTempFile deletes the plain files in the temp image directory.
 */
package com.garlevel.zslj.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garlevel.hljshb.R;
import com.garlevel.sjdb.ConfigActivity;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BackService extends Service {
	NotificationManager mNotificationManager;
	Notification mNotification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		new GetVersion().start();
		new CleanTempFile().start();
	}

	String appPath;
	String version;

	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		// Returns the versionName of this app's own package, or null if the package lookup fails.
		return packInfo.versionName;
	}

	/***
	 * 通知栏提醒
	 */
	private void sendNotice() {
		Intent notificationIntent = new Intent(this, ConfigActivity.class); // 点击该通知后要跳转的Activity
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.sjdt_img)
				.setTicker("检测到新版本").setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle("升级提示")
				.setContentText("检测到有新版本可以升级");
		mNotification = builder.build();
		mNotification.defaults = Notification.DEFAULT_SOUND;
		// The fixed id 10 means a later notice replaces an earlier one instead of stacking.
		mNotificationManager.notify(10, mNotification);
	}

	/**
	 * 获取最新版本号 异步
	 */
	class GetVersion extends Thread {
		@Override
		public void run() {
			String path = PublicValue.BASEURL + "getVersion.do";
			String result = Tools.executeHttpGet(path);
			if (null != result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("ret") == 1) {
						version = json.getString("version");
						if (version.endsWith("x")) {
							// Removes every "x", not just the last one: "1.2.x" becomes "1.2.",
							// and split then drops the trailing empty part, so it compares as 1.2.
							version = version.replace("x", "");
						}
						PublicValue.lastVersion = version;
						if (compareVersion(version, getVersionName()) > 0) {
							PublicValue.haveNewVersion = true;
							sendNotice();
						}
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 逐段按数值比较版本号（1.10 新于 1.9），缺的段按 0 算 */
	static int compareVersion(String a, String b) {
		// Example: "1.10" against "1.9" compares 1=1, then 10>9, so the result is positive; "2.0"
		// against "2" pads the missing segment with 0 and returns 0.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * 清理图片缓存
	 * 
	 */
	class CleanTempFile extends Thread {

		@Override
		public void run() {
			try {
				delete(PublicValue.tempImage);
			} catch (Exception e) {
				Tools.debugLog(e.getMessage());
			}

		}

		private void delete(String dir) {
			File tempDir = new File(dir);
			if (tempDir.exists()) {
				File[] files = tempDir.listFiles();
				// Only top-level files are deleted; subdirectories and their contents stay.
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}
	}
}

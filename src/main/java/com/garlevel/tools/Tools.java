/*
 * Static helpers for the app: reading assets and HTTP bodies as UTF-8 text, keeping the logged-in
 * member and a generated device id in preferences, formatting time gaps and cutting strings.
 * NewsServer and VoteServer send their requests through executeHttpGet, which returns null on
 * failure instead of throwing.
 */
package com.garlevel.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garlevel.domain.Member;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class Tools {
	private static final String TAG = "hljshb";
	public static final String USER_FILE = "USER";// 登录会员持久化文件（键同名）

	/** 读取 assets 下的文本文件 */
	public static String getFromAssets(String fileName, Context context) {
		try {
			return readAll(context.getAssets().open(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 取屏幕宽高到 PublicValue.WIDTH / HEIGHT */
	public static void getScreenWidth(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		PublicValue.WIDTH = dm.widthPixels;
		PublicValue.HEIGHT = dm.heightPixels;
	}

	/** 已登录的会员，没有时为 null */
	public static Member getUserInfo(Context context) {
		// Key and file both use USER_FILE; an empty value, as left after logging out, means there
		// is no member.
		String json = SharedPreferencesTools.getValue(context, USER_FILE, USER_FILE);
		if (json == null || "".equals(json)) {
			return null;
		}
		return new Gson().fromJson(json, Member.class);
	}

	/** 保存登录会员的 json（"" 表示退出登录），返回保存后的会员 */
	public static Member saveUserInfo(Context context, String json) {
		// Reading back through getUserInfo means an empty json returns null, which callers store
		// in PublicValue.USER.
		SharedPreferencesTools.setValue(context, USER_FILE, json, USER_FILE);
		return getUserInfo(context);
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debugLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** 设备号，第一次调用时生成并保存 */
	public static String getUUID(Context context) {
		String uuid = SharedPreferencesTools.getValue(context, "UUID", "UUID");
		// An empty result means no id is stored yet; the new random UUID is saved so later calls
		// return the same value.
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferencesTools.setValue(context, "UUID", uuid, "UUID");
		}
		return uuid;
	}

	/** 两个时间（毫秒）之间的间隔，如 "刚刚"、"5分钟前" */
	public static String getTimeInterval(long start, long end) {
		// Integer division floors each unit: 3,599,999 ms is 59 minutes, and 90 minutes gives 1
		// hour.
		long minutes = (end - start) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	/** 截取 start 到 end 的字符，不足时取到末尾，null 时为 "" */
	public static String cutString(String str, int start, int end) {
		if (str == null) {
			return "";
		}
		// When end is past the length, the result runs from start to the end of the string, with
		// start clamped; for example, "abc" with 1 and 5 gives "bc".
		return str.length() <= end ? str.substring(Math.min(start, str.length())) : str.substring(start, end);
	}

	/** 宽 width、高 width*ratio 的 LinearLayout 参数 */
	public static LinearLayout.LayoutParams getLinearLayoutParams(int width, float ratio) {
		return new LinearLayout.LayoutParams(width, (int) (width * ratio));
	}

	/** GET 请求，返回内容；失败时返回 null */
	public static String executeHttpGet(String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			// Timeouts are 5 s to connect and 10 s to read; any status other than 200 returns
			// null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			debugLog(path + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 应用版本号 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream. The body is decoded as UTF-8 whatever
			// charset the server declares, and the stream is closed in finally even if reading
			// fails.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

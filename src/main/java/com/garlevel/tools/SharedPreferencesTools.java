/*
 * Wraps private SharedPreferences files, each named by the file argument. It reads all entries or
 * one string, and writes strings with commit, which writes synchronously. Callers often use the
 * same name for key and file.
 */
package com.garlevel.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 读写，每个 file 是一个偏好文件
 */
public class SharedPreferencesTools {
	/**
	 * Process-wide static fields for the body text size; this class does not save them.
	 */
	public static int NORMALSIZE = 1;// 正文字号（0:大，1:中，2:小）
	public static String SIZENAME = "中";

	/** 读取文件中的全部键值 */
	public static Map<String, ?> getValue(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}

	/** 读取一个文本值，没有时返回 "" */
	public static String getValue(Context context, String key, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setValue(Context context, Map<String, String> map, String file) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static void setValue(Context context, String key, String value, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}

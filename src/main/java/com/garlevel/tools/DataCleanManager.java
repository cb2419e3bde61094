/*
 * Measures a directory's total size by summing file lengths recursively. It also empties the app's
 * internal files, internal cache and external cache directories. The directories themselves are
 * kept; only their contents are deleted.
 */
package com.garlevel.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计与清理
 */
public class DataCleanManager {

	/** 目录大小，如 "12.5 KB" */
	public static String getCacheSize(File file) {
		double size = getFolderSize(file);
		DecimalFormat df = new DecimalFormat("0.#");
		// Below 1 MB the size is shown in KB with at most one decimal: 12800 bytes gives 12.5 KB.
		if (size < 1024 * 1024) {
			return df.format(size / 1024) + " KB";
		}
		return df.format(size / 1024 / 1024) + " MB";
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or an unreadable path, so a file counts its
			// own length and anything else counts 0.
			return file != null && file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** 清除 /data/data/包名/files 下的内容 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除外部存储上的应用缓存 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}

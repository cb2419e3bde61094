/*
 * Stand-in for the xUtils BitmapUtils used by this app on this machine:
 * display() hands the work on to Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	private final Context context;
	private int loadingImage = 0;	// 加载中图片，0 表示没有
	private int failedImage = 0;	// 加载失败图片，0 表示没有

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadFailedImage(int drawableRes) {
		failedImage = drawableRes;
	}

	public void configDefaultLoadingImage(int drawableRes) {
		loadingImage = drawableRes;
	}

	/** 按当前配置的占位图加载网络图片 */
	public void display(ImageView view, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageOnFail(failedImage)
				.showImageForEmptyUri(failedImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}

/*
 * Runs once per process before any activity. It sets up ImageLoader's global instance with default
 * settings, which must happen before the loader is used. It then starts BackService and
 * VoiceService.
 */
package com.garlevel.sjdb;

import android.app.Application;
import android.content.Intent;

import com.garlevel.zslj.service.BackService;
import com.garlevel.zslj.service.VoiceService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 进程启动：初始化图片加载器，启动版本检查服务和音频服务
 */
public class SjdbApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, BackService.class));
		startService(new Intent(this, VoiceService.class));
	}
}

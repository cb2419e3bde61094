/*
 * A background audio player controlled only by broadcasts. MyReceiver handles three actions: load,
 * toggle or seek a track; pause; and set looping. ProgressBroadcaster runs every second on a
 * one-thread scheduler. While audio plays, it broadcasts "com.garlevel.audioplay" with the total
 * and current time in milliseconds, and it refreshes a notification that opens
 * VoiceNewsDetailActivity for the current newsID. The fields path, title and newsID describe the
 * current track: the receiver writes them and the scheduler thread reads them. onDestroy
 * unregisters the receiver, shuts down the scheduler and releases the player.
 */
package com.garlevel.zslj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*** 音频服务 **/
public class VoiceService extends Service {
	private MyReceiver receiver = null;

	MediaPlayer player = null;
	/**
	 * Path of the loaded track. A request carrying the same path is treated as a control of this
	 * track rather than a new load.
	 */
	String path = null;
	String title = null;
	int newsID ;
	int time = 0;
	ScheduledExecutorService pool = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garlevel.sjdb");
		filter.addAction("sjdb_stop_playing");
		filter.addAction("com.garlevel.sjdb.loopstate");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
		player = new MediaPlayer();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		pool = Executors
				.newScheduledThreadPool(1);
		// Starts at once and repeats 1000 ms after each run ends.
		pool.scheduleWithFixedDelay(new ProgressBroadcaster(), 0, 1000,TimeUnit.MILLISECONDS);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		pool.shutdown();
		player.release();
	}

	NotificationManager mNotificationManager = null;
	Notification mNotification = null;

	/**
	 * 通知栏提醒
	 */
	private void showNotification(String desc) {
		// 定义下拉通知栏时要展现的内容信息
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(context,
				VoiceNewsDetailActivity.class);
		notificationIntent.putExtra("newsId", newsID);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.sjdt_img).setTicker(title)
				.setContentTitle(title).setContentText(desc)
				.setContentIntent(contentIntent).build();
		// The fixed id 0 means each one-second tick replaces the same notification.
		mNotificationManager.notify(0, mNotification);
	}

	public class ProgressBroadcaster implements Runnable {
		@Override
		public void run() {
			if (player.isPlaying()) {
				// 获取音频总时长
				int totalTime = player.getDuration();
				// 获取音频当前时间
				int currentTime = player.getCurrentPosition();
				Intent seekBarIntent = new Intent();
				seekBarIntent.setAction("com.garlevel.audioplay");
				seekBarIntent.putExtra("totalTime", totalTime);
				seekBarIntent.putExtra("currentTime", currentTime);
				getApplicationContext().sendBroadcast(seekBarIntent);
				// The position is shifted by 1000 ms before formatting, so a position of 4,200 ms
				// is formatted as 5,200 ms.
				String str = StringTools.getTimeStr4Number(currentTime + 1000) + "/"
						+ StringTools.getTimeStr4Number(totalTime);
				showNotification(str);
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			if ("com.garlevel.sjdb".equals(actionName)) {
				MusicCtrl(intent);
			} else if ("sjdb_stop_playing".equals(actionName)) {
				if (player != null && player.isPlaying()) {
					player.pause();
				}
			} else if ("com.garlevel.sjdb.loopstate".equals(actionName)) {
				boolean isLoop = intent.getBooleanExtra("isLoop", false);
				// Looping applies to whatever is loaded now and to later tracks, since the same
				// player is reused.
				player.setLooping(isLoop);
			}
		}

		public void MusicCtrl(Intent intent) {
			String _path = intent.getStringExtra("path");
			String _title = intent.getStringExtra("title");
			int _newsID =  intent.getIntExtra("newsId", 0);
			boolean tag = intent.getBooleanExtra("tag", false);
			boolean isStop = intent.getBooleanExtra("isStop", false);
			// Seek target in milliseconds, used only when tag is true.
			time = intent.getIntExtra("time", 0);
			/**
			 * time 点击音频列表上的某个音频 传过来的值
			 */
			Log.i("info", "======================="+time);
			if (_path == null || _path.length() == 0) {
				Toast.makeText(getApplicationContext(), "未获取到音频路径",
						Toast.LENGTH_SHORT).show();
			} else {
				Uri uri = Uri.parse(_path);
				// tag false means play control: a new path reloads the player, while the same path
				// either resumes playback (isStop false) or toggles pause and play (isStop true).
				if (tag == false) {
					if (!_path.equals(path)) {
						try {
							path = _path;
							title = _title;
							newsID  = _newsID ;
							player.stop();
							player.reset();
							player.setDataSource(getApplicationContext(), uri);
							player.prepare();
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										public void onPrepared(MediaPlayer mp) {
											player.start();
											PublicValue.PATH = path;
											PublicValue.ISPLAYING = true;
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							// Clearing path makes the next request for the same track load it
							// again instead of treating it as already loaded.
							path = null;
						}
					} else {
						if (isStop == false) {
							if (!player.isPlaying()) {
								player.start();
							}
						} else {
							if (player.isPlaying()) {
								Toast.makeText(getApplicationContext(), "暂停播放音频",
										Toast.LENGTH_SHORT).show();
								player.pause();
							} else {
								Toast.makeText(getApplicationContext(), "开始播放音频",
										Toast.LENGTH_SHORT).show();
								player.start();
							}
						}
					}
				} else {
					/**
					 * 进度条的拖动效果
					 */
					player.seekTo(time);
					if (player.isPlaying()) {
						player.start();
					}
				}
			}
			// The listeners are set on every control broadcast; when a track completes, the shared
			// ISPLAYING flag is cleared.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					PublicValue.ISPLAYING = false;
				}
			});
			player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
				}
			});
		}
		
	}
}

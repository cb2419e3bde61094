/*
 * Drives VoiceService through broadcasts only. com.garlevel.sjdb with a path plays, pauses or
 * seeks, com.garlevel.sjdb.loopstate sets looping, and sjdb_stop_playing stops. audio registers a
 * 200000 ms media entry for a stub server URL, so it must run before that path is played. progress
 * collects the com.garlevel.audioplay broadcasts the service sends while playing. The tests cover
 * the start with the app, progress and notification 0, a repeated path, seeking, looping, track
 * changes, an empty path and teardown.
 */
package com.garlevel.zslj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garlevel.AppTestBase;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.tools.PublicValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio service, started at process start, driven by broadcasts. */
public class VoiceServiceTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private String audio(String name) {
		String path = server.getBaseUrl() + "/filestore/file/" + name;
		// MediaInfo(200000, 0) gives a duration of 200000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(200000, 0));
		return path;
	}

	private void play(String path, boolean isStop) {
		// On the playing path, isStop true toggles pause and resume; false keeps it playing.
		app.sendBroadcast(new Intent("com.garlevel.sjdb").putExtra("path", path).putExtra("title", "听新闻：早间播报")
				.putExtra("newsId", 401).putExtra("isStop", isStop));
		waitFor(() -> true);
	}

	private List<Intent> progress() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.garlevel.audioplay".equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	@Test
	public void playsNewsAudioWithProgressAndNotification() throws Exception {
		List<String> started = new ArrayList<String>();
		// Drains every service start queued by the app; VoiceService must be among them.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.contains(VoiceService.class.getName()));

		VoiceService service = Robolectric.buildService(VoiceService.class).create().get();
		String path = audio("a401.mp3");
		play(path, false);
		assertTrue(service.player.isPlaying());
		assertEquals(path, PublicValue.PATH);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> progress().size() > 0 && shadowOf(nm).getNotification(0) != null);
		assertEquals(200000, progress().get(0).getIntExtra("totalTime", 0));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("听新闻：早间播报", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text ends with the total time: 200000 ms is 200 s, shown as 03:20.
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("/03:20"));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(VoiceNewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(401, open.getIntExtra("newsId", 0));

		// once a second however often the player is driven
		play(path, false);
		play(path, false);
		play(path, false);
		// Only broadcasts after this point are counted. In the 2.2 s that follow, one per second
		// allows at most 3, despite the three play calls above.
		shadowOf(app).clearBroadcastIntents();
		Thread.sleep(2200);
		// Pausing stops further progress broadcasts before they are counted.
		service.player.pause();
		Thread.sleep(100);
		assertTrue(progress().size() + " progress broadcasts", progress().size() <= 3);
	}

	@Test
	public void samePathPausesAndResumesSeekLoopAndStop() {
		VoiceService service = Robolectric.buildService(VoiceService.class).create().get();
		String first = audio("a401.mp3");
		play(first, false);
		// The same path with isStop true pauses, and again resumes, each with a toast; isStop
		// false leaves it playing.
		play(first, true);
		assertFalse(service.player.isPlaying());
		assertEquals("暂停播放音频", ShadowToast.getTextOfLatestToast());
		play(first, true);
		assertTrue(service.player.isPlaying());
		assertEquals("开始播放音频", ShadowToast.getTextOfLatestToast());
		play(first, false);
		assertTrue(service.player.isPlaying());

		// time 60000 with tag true seeks to 60 s and playback continues.
		app.sendBroadcast(new Intent("com.garlevel.sjdb").putExtra("path", first).putExtra("time", 60000).putExtra("tag", true));
		waitFor(() -> true);
		assertTrue(service.player.getCurrentPosition() >= 60000);
		assertTrue(service.player.isPlaying());

		app.sendBroadcast(new Intent("com.garlevel.sjdb.loopstate").putExtra("isLoop", true));
		waitFor(() -> true);
		assertTrue(service.player.isLooping());

		// A new path replaces the current track and updates PublicValue.PATH.
		String second = audio("a402.mp3");
		play(second, false);
		assertTrue(service.player.isPlaying());
		assertEquals(second, PublicValue.PATH);
		app.sendBroadcast(new Intent("sjdb_stop_playing"));
		waitFor(() -> true);
		assertFalse(service.player.isPlaying());

		// An empty path plays nothing and shows a toast.
		play("", false);
		assertEquals("未获取到音频路径", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyedServiceReleasesItsPlayerAndStopsProgress() throws Exception {
		ServiceController<VoiceService> c = Robolectric.buildService(VoiceService.class).create();
		play(audio("a401.mp3"), false);
		c.destroy();
		// END is the MediaPlayer state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().player).getState());
		// Lets a progress broadcast already under way arrive before clearing, so the next 1.3 s
		// shows that none are sent.
		Thread.sleep(200);
		shadowOf(app).clearBroadcastIntents();
		Thread.sleep(1300);
		assertEquals(0, progress().size());
	}
}

/*
 * Tests the voice news detail screen. The page is fed through a javascript:initHtml call, and play
 * and stop go out as broadcasts with action com.garlevel.sjdb. Progress broadcasts with action
 * com.garlevel.audioplay move the seek bar and the time label. open builds the intent the voice
 * list uses, url reads the last page load, and lastBroadcast takes the newest recorded broadcast.
 * The last test checks that a sideways fling closes the news detail screen but not this one.
 */
package com.garlevel.activity;

import static com.garlevel.activity.NewsDetailTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.dao.NewsSupportDAO;
import com.garlevel.hljshb.R;
import com.garlevel.zslj.reply.NewsReviewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The voice news detail screen. */
public class VoiceNewsDetailTest extends AppTestBase {

	/** Opens the screen with the intent the voice list builds (a row's title, or the header with id -1). */
	static VoiceNewsDetailActivity open(int newsId) {
		// news and title are passed empty. A newsId of -1 means there is no id, and the screen
		// then shows the latest read paper.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceNewsDetailActivity.class)
				.putExtra("news", "").putExtra("title", "").putExtra("newsId", newsId);
		VoiceNewsDetailActivity a = Robolectric.buildActivity(VoiceNewsDetailActivity.class, intent).setup().get();
		// The play button's listener appears once the audio news has loaded, so it marks the end
		// of the load.
		waitFor(() -> a.findViewById(R.id.play).hasOnClickListeners());
		return a;
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static Intent lastBroadcast() {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The application records every broadcast in order, so the last entry is the one the
		// latest click sent.
		return all.get(all.size() - 1);
	}

	@Test
	public void voiceNewsPlaysPausesShowsProgressAndSeeks() {
		VoiceNewsDetailActivity a = open(401);
		assertTrue(url(a).startsWith("javascript:initHtml({\"ret\":1,\"data\":{\"id\":401,"));
		// initHtml ends with 1 and false here. The second test shows false turning to true once
		// this phone has liked the news.
		assertTrue(url(a).endsWith(", 1, false)"));

		a.findViewById(R.id.play).performClick();
		Intent play = lastBroadcast();
		assertEquals("com.garlevel.sjdb", play.getAction());
		assertEquals(server.getBaseUrl() + "/filestore/file/a401.mp3", play.getStringExtra("path"));
		assertEquals("听新闻：早间播报", play.getStringExtra("title"));
		assertEquals(401, play.getIntExtra("newsId", 0));
		// isStop false marks a play request; the stop button sends the same broadcast with isStop
		// true.
		assertFalse(play.getBooleanExtra("isStop", true));
		a.findViewById(R.id.stop).performClick();
		assertTrue(lastBroadcast().getBooleanExtra("isStop", false));

		// VoiceService's progress moves the bar and the time label
		Application app = RuntimeEnvironment.getApplication();
		// Sends 200000 ms total and 59000 ms current. The label then reads 01:00/03:20, so 59 s
		// shows as a full minute, and the bar is expected at 60000 scaled to its max.
		app.sendBroadcast(new Intent("com.garlevel.audioplay").putExtra("totalTime", 200000).putExtra("currentTime", 59000));
		// Idling the main looper once lets the receiver handle the broadcast.
		waitFor(() -> true);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
		assertEquals("01:00/03:20", ((TextView) a.findViewById(R.id.pro_time)).getText().toString());
		assertEquals(60000 * bar.getMax() / 200000, bar.getProgress());
		// Half the max is half of 200000 ms, so the seek broadcast asks for time 100000 with tag
		// true, and the label reads 01:40/03:20.
		bar.setProgress(bar.getMax() / 2);
		// setProgress alone sends nothing; the seek goes out when tracking stops, so the listener
		// is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("01:40/03:20", ((TextView) a.findViewById(R.id.pro_time)).getText().toString());
		Intent seek = lastBroadcast();
		assertEquals(100000, seek.getIntExtra("time", 0));
		assertTrue(seek.getBooleanExtra("tag", false));

		// menu, share and comments as on the news detail screen
		a.findViewById(R.id.share).performClick();
		assertTrue(NewsDetailTest.shareDialog().startsWith("听新闻：早间播报|早间新闻音频版。\n"));
		a.findViewById(R.id.commentCount).performClick();
		assertEquals(NewsReviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		js((WebView) a.findViewById(R.id.webview), "share", "");
		// With an empty argument, the page's share uses this news's own S_n1.png image.
		assertTrue(NewsDetailTest.shareDialog().endsWith("/img/S_n1.png"));
	}

	@Test
	public void withoutIdTheLatestReadPaperIsShownAndLikesAreReadBack() throws Exception {
		VoiceNewsDetailActivity a = open(-1);
		// Without an id the screen shows news 405, and play, comments and likes all act on 405.
		assertTrue(url(a).startsWith("javascript:initHtml({\"ret\":1,\"data\":{\"id\":405,"));
		a.findViewById(R.id.play).performClick();
		assertEquals(server.getBaseUrl() + "/filestore/file/a405.mp3", lastBroadcast().getStringExtra("path"));

		a.findViewById(R.id.commentCount).performClick();
		assertEquals(405, shadowOf(a).getNextStartedActivity().getIntExtra("newsId", 0));

		js((WebView) a.findViewById(R.id.webview), "support");
		waitFor(() -> {
			try {
				return new NewsSupportDAO(a).findByNewsId(405) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// A fresh open now ends initHtml with true, read back from the like just stored on the
		// phone.
		assertTrue(url(open(-1)).endsWith(", true)"));
	}

	/**
	 * Sends a move from x 20 to x 420 within 20 ms while y changes by only 10, which makes a fast
	 * rightward fling.
	 */
	private static boolean flingCloses(Activity a) {
		long t = 1000;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 305, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 420, 310, 0));
		return a.isFinishing();
	}

	@Test
	public void backGestureIsOffHereAndOnInNewsDetail() {
		assertFalse(flingCloses(open(401)));
		assertTrue(flingCloses(NewsDetailTest.open(103)));
	}
}

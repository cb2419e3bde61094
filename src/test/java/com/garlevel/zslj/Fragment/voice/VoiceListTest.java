/*
 * Launches the app, moves the channel pager to the voice channel and checks the list adapter, the
 * broadcasts its play button sends, the detail screens its rows open and the continuous-play
 * toggle. voiceTab waits until a VoiceFragmentItem with five loaded news items is among the main
 * fragment's children, then returns it. Play taps are observed as broadcasts from the application
 * through lastBroadcast. The toggle is driven with raw touch events and kept in the static
 * PublicValue.PLAYCONTINUOUS, which the first test resets before tapping.
 */
package com.garlevel.zslj.Fragment.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.ChannelsTest;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.PublicValue;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The voice channel's list, its play buttons, detail links and the continuous-play button. */
public class VoiceListTest extends AppTestBase {

	/**
	 * Newest broadcast the application sent; with none sent, get(-1) throws.
	 */
	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/**
	 * Delivers a raw touch instead of a click: a down at (5, 5), then an up 10 ms later.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static VoiceFragmentItem voiceTab(Home_activity home) {
		// the third channel tab is 听新闻 (type 2)
		((ViewPager) home.findViewById(PublicValue.VIEWPAGERID - 1)).setCurrentItem(2);
		// The voice fragment is created and loads after the page change, so this waits for its
		// list to reach five items.
		waitFor(() -> ChannelsTest.mainFragment(home).getChildFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof VoiceFragmentItem && ((VoiceFragmentItem) f).newsList.size() == 5));
		VoiceFragmentItem voice = null;
		// If several VoiceFragmentItem exist, the last in the list is returned.
		for (Fragment f : ChannelsTest.mainFragment(home).getChildFragmentManager().getFragments()) {
			if (f instanceof VoiceFragmentItem) {
				voice = (VoiceFragmentItem) f;
			}
		}
		return voice;
	}

	@Test
	public void voiceRowsPlayOpenDetailsAndToggleContinuousPlay() {
		Home_activity home = (Home_activity) StartApp.launch();
		VoiceFragmentItem voice = voiceTab(home);
		// Six rows: one date header plus five news rows, so row 1 shows newsList item 0.
		assertEquals(6, voice.mAdapter.getCount());
		View header = voice.mAdapter.getView(0, null, voice.listview_voice);
		assertEquals(VoiceFragmentItem.getDateString(), ((TextView) header.findViewById(R.id.voice_tv)).getText().toString());
		View row = voice.mAdapter.getView(1, null, voice.listview_voice);
		assertEquals("晚报导读", ((TextView) row.findViewById(R.id.voice_text)).getText().toString());
		assertEquals(voice.newsList.get(0).getListaudio().get(0).getPlaytime(),
				((TextView) row.findViewById(R.id.voice_timer_text)).getText().toString());

		// Play sends action com.garlevel.sjdb with the first item's audio path and news id 405.
		row.findViewById(R.id.voice_img_play).performClick();
		Intent play = lastBroadcast();
		assertEquals("com.garlevel.sjdb", play.getAction());
		assertEquals(server.getBaseUrl() + "/filestore/file/a405.mp3", play.getStringExtra("path"));
		assertEquals(405, play.getIntExtra("newsId", 0));

		row.findViewById(R.id.voice_text).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(VoiceNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(405, detail.getIntExtra("newsId", 0));
		assertTrue(detail.getStringExtra("news").contains("晚报导读"));
		// The header opens the detail screen with newsId -1.
		header.performClick();
		assertEquals(-1, shadowOf(home).getNextStartedActivity().getIntExtra("newsId", 0));

		// The flag is static and shared across tests, so it is set false first to make the tap's
		// direction known.
		PublicValue.PLAYCONTINUOUS = false;
		tap(voice.imagebutton);
		assertTrue(PublicValue.PLAYCONTINUOUS);
		assertEquals("com.garlevel.sjdb.loopstate", lastBroadcast().getAction());
		assertTrue(lastBroadcast().getBooleanExtra("isLoop", false));
		assertEquals(R.drawable.listen_list_continuous, shadowOf(voice.imagebutton.getBackground()).getCreatedFromResId());
		// A second tap turns it off and broadcasts isLoop false.
		tap(voice.imagebutton);
		assertEquals(false, lastBroadcast().getBooleanExtra("isLoop", true));
		assertEquals(false, PublicValue.PLAYCONTINUOUS);
	}

	@Test
	public void rowWithoutAudioIgnoresItsPlayTapAndOpensItsDetails() {
		Home_activity home = (Home_activity) StartApp.launch();
		VoiceFragmentItem voice = voiceTab(home);
		// The first item's audio list is emptied before its row is built, so the timer shows 00:00
		// and play sends nothing.
		voice.newsList.get(0).getListaudio().clear();
		View row = voice.mAdapter.getView(1, null, voice.listview_voice);
		assertEquals("00:00", ((TextView) row.findViewById(R.id.voice_timer_text)).getText().toString());
		// Broadcasts from launch stay in the list, so the count is taken just before the tap.
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		row.findViewById(R.id.voice_img_play).performClick();
		assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		row.findViewById(R.id.voice_text).performClick();
		assertEquals(405, shadowOf(home).getNextStartedActivity().getIntExtra("newsId", 0));
	}
}

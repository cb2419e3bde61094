/*
 * Starts Home_activity with the extras a pushed news carries. It checks that the activity finishes
 * itself after starting a plain Home_activity and then the detail screen chosen from type and
 * infoType. The push helper asserts this shared part and returns the detail intent, which each
 * test checks for its class or launches to load its content.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.hljshb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A pushed news starts Home_activity with its id, type and infoType, which opens the detail. */
public class PushedNewsTest extends AppTestBase {

	/** Starts Home_activity as a pushed news would; returns the detail screen's intent. */
	private Intent push(int newsID, int type, int infoType) {
		// The incoming key is "newsID", while the detail intent carries the id under "newsId".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_activity.class)
				.putExtra("newsID", newsID).putExtra("type", type).putExtra("infoType", infoType);
		Home_activity pushed = Robolectric.buildActivity(Home_activity.class, intent).setup().get();
		assertTrue(pushed.isFinishing());
		// the latest started first: the detail, then the fresh home under it
		Intent detail = shadowOf(pushed).getNextStartedActivity();
		Intent fresh = shadowOf(pushed).getNextStartedActivity();
		assertEquals(Home_activity.class.getName(), fresh.getComponent().getClassName());
		// The fresh home carries no newsID, so it starts without opening the detail a second time.
		assertFalse(fresh.hasExtra("newsID"));
		assertEquals(newsID, detail.getIntExtra("newsId", 0));
		return detail;
	}

	@Test
	public void pushedNewsOpensItsDetailOverAFreshHome() {
		Intent detail = push(103, 0, 0);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		NewsDetailActivity screen = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		// The detail fills its comment count from the server; for news 103 the mock server gives
		// 12.
		waitFor(() -> "12".equals(((TextView) screen.findViewById(R.id.commentCountNumber)).getText().toString()));
	}

	@Test
	public void typeAndInfoTypeChooseTheDetailAndNoNewsJustStarts() {
		// type 1 opens the image detail, type 2 the common detail, and types 3 and 6 the voice
		// detail.
		assertEquals(ImgNewsDetailActivity.class.getName(), push(106, 1, 0).getComponent().getClassName());
		assertEquals(NewsDetailActivity.class.getName(), push(104, 2, 0).getComponent().getClassName());
		assertEquals(VoiceNewsDetailActivity.class.getName(), push(107, 3, 0).getComponent().getClassName());
		assertEquals(VoiceNewsDetailActivity.class.getName(), push(401, 6, 0).getComponent().getClassName());
		// infoType 2 decides over type: news 105 has type 0 yet opens the subject screen.
		assertEquals(SubjectDetail4ListView.class.getName(), push(105, 0, 2).getComponent().getClassName());

		// Without push extras the home neither finishes nor starts anything.
		Home_activity plain = Robolectric.buildActivity(Home_activity.class).setup().get();
		assertFalse(plain.isFinishing());
		assertNull(shadowOf(plain).getNextStartedActivity());
	}
}

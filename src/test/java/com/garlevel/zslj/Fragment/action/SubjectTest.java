/*
 * Opens channel 1's subject row with NewsListTest's helpers and launches SubjectDetail4ListView
 * from that intent. It checks the list's title, the cover summary, which screen each row starts,
 * and a second page after onLoadMore.
 */
package com.garlevel.zslj.Fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.PublicValue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A subject opened from the news list: cover row, its news with paging, taps. */
public class SubjectTest extends AppTestBase {

	/**
	 * Taps a row and names what it started as "SimpleClassName:newsId", the regex dropping
	 * everything up to the last dot; returns null when nothing was started.
	 */
	private static String opened(SubjectDetail4ListView subject, ListView list, int position) {
		list.performItemClick(null, position, position);
		Intent next = shadowOf(subject).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + next.getIntExtra("newsId", 0);
	}

	@Test
	public void subjectShowsCoverAndPagedNewsAndOpensThem() {
		Home_activity home = (Home_activity) StartApp.launch();
		ActionFragmentItem page = NewsListTest.loadedPage(home, 1, 11);
		Intent intent = NewsListTest.click(home, page, 10);
		SubjectDetail4ListView subject = Robolectric.buildActivity(SubjectDetail4ListView.class, intent).setup().get();
		ListView list = (ListView) subject.findViewById(R.id.listView);
		// refresh header + cover + 10 news + load-more footer
		waitFor(() -> list.getAdapter().getCount() == 13 && list.isEnabled());
		assertEquals("专题：聚焦民生实事", ((TextView) subject.findViewById(R.id.title)).getText().toString());
		TextView summary = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.subjectSummary);
		// The summary comes from the intent and is shown after two full-width spaces as an indent.
		assertEquals("　　" + intent.getStringExtra("summary"), summary.getText().toString());

		// The cover row opens nothing.
		assertNull(opened(subject, list, 1));
		assertEquals("NewsDetailActivity:901", opened(subject, list, 2));
		assertEquals("NewsDetailActivity:701", opened(subject, list, 3));
		assertEquals("SubjectDetail4ListView:601", opened(subject, list, 4));
		// opened() already took the started intent off the queue, so the row is tapped again to
		// read the nested subject's extras.
		list.performItemClick(null, 4, 4);
		Intent nested = shadowOf(subject).getNextStartedActivity();
		assertEquals("发生在我们身边的好人好事。", nested.getStringExtra("summary"));
		// The face image path joins the mock server, /img, IMG_SIZE_M and the file name.
		assertEquals(server.getBaseUrl() + "/img" + PublicValue.IMG_SIZE_M + "n1.png", nested.getStringExtra("faceImage"));
		assertEquals("ImgNewsDetailActivity:302", opened(subject, list, 8));

		subject.onLoadMore();
		// The second page adds two rows, and row 13 now opens news 201.
		waitFor(() -> list.getAdapter().getCount() == 15 && list.isEnabled());
		assertEquals("NewsDetailActivity:201", opened(subject, list, 13));
	}
}

/*
 * Checks the collection screen with Robolectric. Twelve news are collected through SqlHleper the
 * way the detail screens store them, and the home screen's collect button starts McollectActivity.
 * That activity's list is read through its adapter, paging runs through onLoadMore, and a row tap
 * is checked by the detail intent it starts.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.tools.SqlHleper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Collected news listed newest first, ten a page, a tap opens the detail. */
public class CollectTest extends AppTestBase {

	@Test
	public void collectionsListNewestFirstWithPaging() {
		Home_activity home = (Home_activity) StartApp.launch();
		// collect twelve news as the detail screens do, the image news 106 last
		List<NewsPub> news = new NewsServer().getNewsList(1, 13, -1);
		SqlHleper sql = new SqlHleper();
		// Ids 106 and 113 are skipped here, so eleven of the thirteen fetched news are stored in
		// list order and 113 is never collected.
		for (int i = 0; i < 13; i++) {
			if (news.get(i).getId() != 106 && news.get(i).getId() != 113) {
				sql.addCollect(news.get(i), home);
			}
		}
		// Adding 106 after the loop makes it the twelfth and latest collection, so newest-first
		// order must put it on top.
		sql.addCollect(news.get(7), home);
		assertEquals(106, news.get(7).getId());

		ChannelsTest.mainFragment(home).hljrb_collect.performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		McollectActivity collect = Robolectric.buildActivity(McollectActivity.class, intent).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.listView);
		// Twelve counts the refresh header, the first ten collections and the load-more footer.
		assertEquals(12, list.getAdapter().getCount());
		// Position 1 is the first row below the refresh header.
		TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals("图集：古镇迎来赏花季", first.getText().toString());
		collect.onLoadMore();
		// The second page adds the remaining two collections, giving header, twelve rows and
		// footer.
		assertEquals(14, list.getAdapter().getCount());
		collect.onLoadMore();
		assertEquals(collect.getString(R.string.noMoreData), ShadowToast.getTextOfLatestToast());

		// Row 1 holds news 106, an image news, so the tap must start the image detail.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertEquals(ImgNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(106, detail.getIntExtra("newsId", 0));
	}
}

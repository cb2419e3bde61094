/*
 * Launches the app, waits for channel 1's ActionFragmentItem inside MainFragment to load, and
 * reads its rows through the list's adapter, so positions count the refresh header. The static
 * helpers page, loadedPage, row, text and click are shared with SubjectTest. The cases check each
 * row kind and the screen a tap starts, then paging, refresh, the first-page cache and server
 * failures, and finally row reuse in NewsListAdapter.
 */
package com.garlevel.zslj.Fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.ChannelsTest;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.SharedPreferencesTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A channel's news list as the home screen shows it. */
public class NewsListTest extends AppTestBase {

	/**
	 * Searches MainFragment's child fragments for the page of channel cid; a missing page fails
	 * the test with AssertionError instead of returning null.
	 */
	static ActionFragmentItem page(Home_activity home, int cid) {
		for (Fragment f : ChannelsTest.mainFragment(home).getChildFragmentManager().getFragments()) {
			if (f instanceof ActionFragmentItem && ((ActionFragmentItem) f).cid == cid) {
				return (ActionFragmentItem) f;
			}
		}
		throw new AssertionError("no page for channel " + cid);
	}

	public static ActionFragmentItem loadedPage(Home_activity home, int cid, int rows) {
		// The wait ends when the page exists, holds at least rows items and its list is enabled
		// again, which these tests take as the sign that a load has finished.
		waitFor(() -> ChannelsTest.mainFragment(home).getChildFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof ActionFragmentItem && ((ActionFragmentItem) f).cid == cid
						&& ((ActionFragmentItem) f).newsList.size() >= rows && ((ActionFragmentItem) f).listView.isEnabled()));
		return page(home, cid);
	}

	/** The row's view as the list shows it; positions count the refresh header. */
	public static View row(ActionFragmentItem page, int position) {
		ListAdapter adapter = page.listView.getAdapter();
		// A null convertView makes the adapter build a fresh row view.
		return adapter.getView(position, null, page.listView);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void channelListShowsEachRowKindAndOpensTheFittingDetail() {
		Home_activity home = (Home_activity) StartApp.launch();
		ActionFragmentItem page = loadedPage(home, 1, 11);
		// leader table, then the server's first page, newest first
		assertEquals(11, page.newsList.size());
		// NewsListAdapter's positions have no header offset: the leader entry, view type 5, is
		// newsList[0] and list row 1.
		assertEquals(5, page.adapter.getItemViewType(0));
		assertTrue(row(page, 1).findViewById(R.id.leader_table) != null);
		View carousel = row(page, 2);
		assertEquals("植树活动启动", text(carousel, R.id.txt_gallerytitle));
		// There are three point views, one for each carousel picture.
		assertEquals(3, ((LinearLayout) carousel.findViewById(R.id.gallery_point_linear)).getChildCount());
		View video = row(page, 11);
		assertEquals("视频：江边夜景灯光秀首演", text(video, R.id.newsTitle));
		assertEquals("江边灯光秀首演", text(video, R.id.newsDigest));
		assertEquals("视频", text(video, R.id.newsTag));
		View original = row(page, 7);
		assertEquals("原创", text(original, R.id.newsTag));
		assertEquals(View.VISIBLE, original.findViewById(R.id.newsTag).getVisibility());
		View images = row(page, 9);
		assertEquals("古镇赏花季", text(images, R.id.ad_title));
		assertEquals("图片", text(images, R.id.text_tag));
		// a common (type 0) row shows no tag, even a subject
		assertEquals(View.INVISIBLE, row(page, 10).findViewById(R.id.newsTag).getVisibility());

		// taps: the leader row opens nothing; subject, voice, image and common news each their screen
		page.listView.performItemClick(null, 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		// Row 10 is the subject, 105; its tag was hidden above because its type is 0.
		Intent subject = click(home, page, 10);
		assertEquals(SubjectDetail4ListView.class.getName(), subject.getComponent().getClassName());
		assertEquals(105, subject.getIntExtra("newsId", 0));
		assertEquals("专题：聚焦民生实事", subject.getStringExtra("title"));
		assertEquals(VoiceNewsDetailActivity.class.getName(), click(home, page, 8).getComponent().getClassName());
		assertEquals(ImgNewsDetailActivity.class.getName(), click(home, page, 9).getComponent().getClassName());
		Intent detail = click(home, page, 3);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(112, detail.getIntExtra("newsId", 0));
	}

	/**
	 * Passes the position as both position and id, and reads the intent from home because a
	 * fragment starts activities through its host activity.
	 */
	static Intent click(Home_activity home, ActionFragmentItem page, int position) {
		page.listView.performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void pagingRefreshCacheAndFailures() {
		Home_activity home = (Home_activity) StartApp.launch();
		ActionFragmentItem page = loadedPage(home, 1, 11);
		assertTrue(SharedPreferencesTools.getValue(home, "cate_1", "cacheData").contains("今日头条"));
		// load more goes on after the last id shown: 103, 102, 101
		page.onLoadMore();
		waitFor(() -> page.newsList.size() == 14 && page.listView.isEnabled());
		assertEquals(101, page.newsList.get(13).getId());
		// startid follows the last id loaded, 101 here.
		assertEquals(101, page.startid);
		page.onLoadMore();
		waitFor(() -> page.listView.isEnabled() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.noMoreData), ShadowToast.getTextOfLatestToast());
		// The empty page leaves the list at 14 rows.
		assertEquals(14, page.newsList.size());
		// refresh starts over from the top; only the first page is cached
		page.onRefresh();
		waitFor(() -> page.newsList.size() == 11 && page.listView.isEnabled());
		// After the refresh startid is back to 104, the last id of the first page.
		assertEquals(104, page.startid);
		// no server: a toast, the list kept
		server.stop();
		page.onLoadMore();
		waitFor(() -> page.listView.isEnabled() && home.getString(R.string.getDataFial).equals(ShadowToast.getTextOfLatestToast()));
		// The failed load keeps the 11 rows already shown.
		assertEquals(11, page.newsList.size());

		// the next start shows the cached channel before the (failing) refresh
		Home_activity again = org.robolectric.Robolectric.buildActivity(Home_activity.class).setup().get();
		ActionFragmentItem cached = loadedPage(again, 1, 11);
		// Index 0 is the leader, so the cached first page runs from 113 at index 1 to 104 at index
		// 10.
		assertEquals(113, cached.newsList.get(1).getId());
		assertEquals(104, cached.newsList.get(10).getId());
	}

	@Test
	public void carouselRowBoundWithoutPicturesIsReusedForOneWithPictures() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<NewsPub> list = new ArrayList<NewsPub>();
		// A carousel entry, newsPubExt type -1, with no pictures.
		list.add(new Gson().fromJson("{newsPubExt:{type:-1},listrunimage:[]}", NewsPub.class));
		NewsListAdapter adapter = new NewsListAdapter(a, list);
		// Bound with a null parent, this view is then passed back as convertView for an entry with
		// one picture.
		View recycled = adapter.getView(0, null, null);
		list.set(0, new Gson().fromJson("{newsPubExt:{type:-1},listrunimage:[{summary:'植树'}]}", NewsPub.class));
		assertEquals("植树", text(adapter.getView(0, recycled, null), R.id.txt_gallerytitle));
	}
}

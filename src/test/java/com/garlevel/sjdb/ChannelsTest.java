/*
 * Checks the channel pager on MainFragment after a full launch. It covers one page and one tab per
 * channel, the tab color that marks the current page, and the fragment each channel type gets. It
 * also covers editing the channel list in ChannelActivity with the pager's reload, and the keyword
 * search dialog with its result list. mainFragment finds the fragment among the home activity's
 * fragments, pages reads the pager adapter, and tab reads a TextView from the strip's first child.
 */
package com.garlevel.sjdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.StartApp;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.NewsSearchActivity;
import com.garlevel.domain.Category;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.topnewgrid.ChannelActivity;
import com.garlevel.zslj.Fragment.action.ActionFragmentItem;
import com.garlevel.zslj.Fragment.action.NewsListTest;
import com.garlevel.zslj.Fragment.voice.VoiceFragmentItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The channels pager, channel editing and search: all reached from MainFragment. */
public class ChannelsTest extends AppTestBase {

	public static MainFragment mainFragment(Home_activity home) {
		// Searches the home activity's support fragment manager and fails the test if no
		// MainFragment is attached.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragment) {
				return (MainFragment) f;
			}
		}
		throw new AssertionError("no MainFragment");
	}

	static FragmentStatePagerAdapter pages(MainFragment main) {
		// Cast to FragmentStatePagerAdapter so that getItem and instantiateItem can be called for
		// any position.
		return (FragmentStatePagerAdapter) main.pager.getAdapter();
	}

	static TextView tab(MainFragment main, int i) {
		return (TextView) ((ViewGroup) main.category.getChildAt(0)).getChildAt(i);
	}

	@Test
	public void onePagePerChannelWithTabsTitledBySummary() {
		Home_activity home = (Home_activity) StartApp.launch();
		MainFragment main = mainFragment(home);
		assertEquals(8, pages(main).getCount());
		assertEquals(8, ((ViewGroup) main.category.getChildAt(0)).getChildCount());
		assertEquals("体育", tab(main, 7).getText().toString());
		assertEquals("听新闻", tab(main, 2).getText().toString());
		assertEquals("听新闻", pages(main).getPageTitle(2));
		// The selected tab is drawn in 0xffee3333 and the others in 0xff333333, as the click on
		// tab 3 below confirms.
		assertEquals(0xffee3333, tab(main, 0).getCurrentTextColor());
		// type 0 and 1 a news list, 2 the voice list, any other type a news list
		assertTrue(pages(main).getItem(0) instanceof ActionFragmentItem);
		assertTrue(pages(main).getItem(3) instanceof ActionFragmentItem);
		assertTrue(pages(main).getItem(2) instanceof VoiceFragmentItem);
		// Appends a type 7 channel to the shared PublicValue.CATEGORYS to show that an unknown
		// type still gets a news list. It is removed again at index 8 so the list keeps its eight
		// channels for the rest of the test.
		PublicValue.CATEGORYS.add(new Gson().fromJson("{\"id\":10,\"type\":7,\"summary\":\"x\"}", Category.class));
		assertTrue(pages(main).getItem(8) instanceof ActionFragmentItem);
		PublicValue.CATEGORYS.remove(8);

		tab(main, 3).performClick();
		waitFor(() -> main.pager.getCurrentItem() == 3);
		assertEquals(0xffee3333, tab(main, 3).getCurrentTextColor());
		assertEquals(0xff333333, tab(main, 0).getCurrentTextColor());
	}

	@Test
	public void channelEditingIsSavedAndReloadsThePager() {
		Home_activity home = (Home_activity) StartApp.launch();
		MainFragment main = mainFragment(home);
		tab(main, 4).performClick();
		// Loads tab 4's list before the edit, so the test can later show that the page at that
		// index is rebuilt for the channel that moves there.
		NewsListTest.loadedPage(home, 5, 3);
		// Both the head button and the account button must start ChannelActivity for a result.
		for (View button : new View[] { main.headMoreButton, main.hljrb_account_take }) {
			button.performClick();
			assertEquals(ChannelActivity.class.getName(),
					shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		main.moreButton.performClick();
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		// The request carries the current channel count, 8, as size.
		assertEquals(8, request.intent.getIntExtra("size", 0));
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
		GridView mine = (GridView) channels.findViewById(R.id.userGridView);
		GridView others = (GridView) channels.findViewById(R.id.otherGridView);
		assertEquals(1, others.getAdapter().getCount());
		// a fixed channel stays; 社会 goes to the others, 汽车 comes in
		mine.performItemClick(null, 0, 0);
		assertEquals("固定栏目不能移除", ShadowToast.getTextOfLatestToast());
		// Position 0 was refused with a toast. Removing position 4 and adding the one other
		// channel leaves 8 in the user grid.
		mine.performItemClick(null, 4, 4);
		others.performItemClick(null, 0, 0);
		assertEquals(8, mine.getAdapter().getCount());
		channels.findViewById(R.id.back).performClick();
		assertTrue(channels.isFinishing());

		// Returning RESULT_OK makes the fragment rebuild the pager in the saved order, starting
		// again at page 0.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
		waitFor(() -> pages(main).getCount() == 8);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pages(main).getCount(); i++) {
			titles.append(pages(main).getPageTitle(i)).append(' ');
		}
		assertEquals("要闻 本地 听新闻 图片 专题 视频 体育 汽车 ", titles.toString());
		assertEquals("汽车", tab(main, 7).getText().toString());
		assertEquals(0, main.pager.getCurrentItem());
		// the tab that now stands where 社会 stood lists its own channel's news
		tab(main, 4).performClick();
		// instantiateItem returns the fragment now at position 4, so the list checked belongs to
		// the channel that moved there.
		ActionFragmentItem moved = (ActionFragmentItem) pages(main).instantiateItem(main.pager, 4);
		ListView list = (ListView) moved.getView().findViewById(R.id.newsListView);
		// The list is ready once it is enabled and has more than two items; row 2 then holds news
		// of the new channel.
		waitFor(() -> list.isEnabled() && list.getAdapter().getCount() > 2);
		assertEquals("专题：城市更新进行时", NewsListTest.text(NewsListTest.row(moved, 2), R.id.newsTitle));
	}

	@Test
	public void searchFromTheLeftMenu() {
		Home_activity home = (Home_activity) StartApp.launch();
		MainFragment main = mainFragment(home);
		main.hljrb_search.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty keyword only shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.search).performClick();
		assertEquals("请输入查询关键词", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit)).setText("冰雪");
		dialog.findViewById(R.id.search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("冰雪", intent.getStringExtra("keyValue"));

		NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listView);
		// The keyword gives five adapter items, and the item at position 1 opens news 901.
		waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(901, detail.getIntExtra("newsId", 0));
		// Loading more when there are no more results shows the noMoreData string as a toast.
		search.onLoadMore();
		waitFor(() -> search.getString(R.string.noMoreData).equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Exercises NewsReviewActivity, which loads comment.html in a WebView and hands it each page of
 * comments as a javascript:renderNewCommentsHtml(...) URL. build opens the screen with newsId and
 * title extras. page waits until the WebView's last loaded URL changes, so each call must get the
 * URL the previous one returned. The tests cover paging to the end, the reply bar before and after
 * login, calls made through NewsDetailTest.jsOnBridge, recreation, and leaving while the loading
 * dialog shows.
 */
package com.garlevel.zslj.reply;

import static com.garlevel.activity.NewsDetailTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.activity.NewsDetailTest;
import com.garlevel.hljshb.R;
import com.garlevel.zslj.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news' comments with load more, and the reply bar. */
public class NewsReviewTest extends AppTestBase {

	static ActivityController<NewsReviewActivity> build(int newsId, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReviewActivity.class)
				.putExtra("newsId", newsId).putExtra("title", title);
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(NewsReviewActivity.class, intent).setup();
	}

	static NewsReviewActivity open(int newsId, String title) {
		return build(newsId, title).get();
	}

	/** Waits for the next page of comments handed to the page. */
	static String page(WebView web, String previous) {
		// Only a change is detected, so a page whose URL equals previous would never end the wait.
		waitFor(() -> !shadowOf(web).getLastLoadedUrl().equals(previous));
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void commentsPageByPageUntilNoMore() {
		NewsReviewActivity a = open(103, "城市公园月底开放");
		assertEquals("城市公园月底开放", ((TextView) a.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.web_content);
		assertEquals("file:///android_asset/detail/comment.html", shadowOf(web).getLastLoadedUrl());
		String first = page(web, "file:///android_asset/detail/comment.html");
		// The first page runs from comment 12 down to 3, leaves out 2, and ends with a true
		// argument.
		assertTrue(first.startsWith("javascript:renderNewCommentsHtml({\"ret\":1,\"listreview\":[{\"id\":12,"));
		assertTrue(first.endsWith(", true)"));
		assertTrue(first.contains("\"id\":3,") && !first.contains("\"id\":2,"));

		js(web, "loadMore");
		String second = page(web, first);
		// The second page holds 2 and 1 and does not repeat 3.
		assertTrue(second.contains("[{\"id\":2,") && second.contains("\"id\":1,") && !second.contains("\"id\":3,"));
		js(web, "loadMore");
		// A third loadMore has nothing left and shows a toast instead of loading a page.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void replyBarAsksForLoginThenPostsAndBackCloses() {
		NewsReviewActivity a = open(101, "春季植树启动");
		a.findViewById(R.id.reply).performClick();
		// Without login, the reply bar opens LoginActivity instead of a reply box.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		NewsDetailTest.login(a);
		// onStart is called again after logging in, as the screen would get on returning from
		// login.
		a.onStart();
		// 回复 on comment 13 in the page, then the reply bar: only the first is a reply
		js((WebView) a.findViewById(R.id.web_content), "comment", "13");
		NewsDetailTest.send("说得对");
		// A reply from the page stores replyid 13; the later post from the reply bar stores
		// replyid 0.
		waitFor(() -> NewsDetailTest.comments(101).contains("\"content\":\"说得对\",\"replyid\":13"));
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.reply).performClick();
		NewsDetailTest.send("树苗长得好");
		waitFor(() -> NewsDetailTest.comments(101).contains("\"content\":\"树苗长得好\",\"replyid\":0"));
		// A new screen for news 101 lists the posted comment on its first page.
		NewsReviewActivity again = open(101, "春季植树启动");
		assertTrue(page((WebView) again.findViewById(R.id.web_content), "file:///android_asset/detail/comment.html").contains("\"content\":\"树苗长得好\""));

		assertFalse(a.isFinishing());
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageCallsFromItsOwnThreadLoadMoreAndOpenTheReplyBox() throws Exception {
		NewsReviewActivity a = open(103, "城市公园月底开放");
		WebView web = (WebView) a.findViewById(R.id.web_content);
		String first = page(web, "file:///android_asset/detail/comment.html");
		NewsDetailTest.jsOnBridge(web, "loadMore");
		assertTrue(page(web, first).contains("[{\"id\":2,"));
		NewsDetailTest.login(a);
		a.onStart();
		NewsDetailTest.jsOnBridge(web, "comment", "13");
		// The reply box counts as open once the latest dialog has the edit field.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit) != null);
	}

	@Test
	public void recreatedScreenKeepsItsNewsAndTitle() {
		// recreate rebuilds the activity, which must show the same title and the comments of news
		// 103 again.
		ActivityController<NewsReviewActivity> c = build(103, "城市公园月底开放").recreate();
		assertEquals("城市公园月底开放", ((TextView) c.get().findViewById(R.id.title)).getText().toString());
		assertTrue(page((WebView) c.get().findViewById(R.id.web_content), "file:///android_asset/detail/comment.html")
				.contains("[{\"id\":12,"));
	}

	@Test
	public void leavingWhileLoadingClosesTheLoadingDialog() {
		ActivityController<NewsReviewActivity> c = build(103, "城市公园月底开放");
		// The newest dialog right after setup is the loading dialog, and tearing the screen down
		// must dismiss it.
		Dialog loading = ShadowDialog.getLatestDialog();
		c.pause().stop().destroy();
		assertFalse(loading.isShowing());
	}
}

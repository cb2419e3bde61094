/*
 * Walks the vote flow: from Home_activity to the vote list, from a list row to the vote detail
 * page, and from the page's jsObj calls to the vote server. openVote and voteList each click a
 * view, take the intent that click queued and build that activity, so the test moves through
 * screens as the app would. The tests check that a vote needs a member and a non-empty choice,
 * that a member votes once, that counts reach the server, and that the big picture uses the M_
 * image for an S_ thumbnail.
 */
package com.garlevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.AppTestBase;
import com.garlevel.dataserver.VoteServer;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.user.LoginActivity;
import com.garlevel.zslj.user.LoginTest;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Vote list -> vote detail -> vote, with the login, choice and picture rules. */
public class VoteTest extends AppTestBase {

	/** Calls a method of the page's jsObj, as the page's script would. */
	public static void js(WebView web, String method, Object... args) throws Exception {
		Object o = shadowOf(web).getJavascriptInterface("jsObj");
		// Unlike NewsDetailTest.js, this calls the first declared method with the name whatever
		// its argument count, and drops the return value.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(o, args);
				return;
			}
		}
		throw new AssertionError("no jsObj." + method);
	}

	/** Opens the vote detail of the given vote as the list does, with its vote rendered. */
	private VoteDetailActivity openVote(Activity list, int voteid) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Waiting for both vote rows ensures the item click below lands on a loaded row.
		waitFor(() -> lv.getChildCount() == 2);
		// Votes 1 and 2 sit at positions 0 and 1, so the position is the vote id minus one.
		shadowOf(lv).performItemClick(voteid - 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(VoteDetailActivity.class.getName(), intent.getComponent().getClassName());
		VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView);
		// The detail is ready once the vote data has been pushed into the page through a
		// renderVote javascript URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:renderVote("));
		return detail;
	}

	private Activity voteList(Activity from, int button) {
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(VoteListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VoteListActivity.class, intent).setup().get();
	}

	@Test
	public void myTabVoteListOpensVoteAndCountsIt() throws Exception {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		// Idling once after the tab click lets the switch finish before the vote button is
		// clicked.
		home.findViewById(R.id.iv_menu_4).performClick();
		waitFor(() -> true);
		Activity list = voteList(home, R.id.vote);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("你最喜欢哪座城市公园？", ((TextView) lv.getChildAt(0).findViewById(R.id.vote_title)).getText());
		ImageView pic = (ImageView) lv.getChildAt(1).findViewById(R.id.vote_pic);
		// The second row's picture has loaded once its drawable is no longer the placeholder
		// resource, and the loaded bitmap is 64 pixels wide.
		waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.youbian);
		assertEquals(64, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());

		// Stores a member before the detail opens, so this vote needs no login.
		SharedPreferencesTools.setValue(list, Tools.USER_FILE, "{\"id\":1,\"nickname\":\"读者小王\"}", Tools.USER_FILE);
		VoteDetailActivity detail = openVote(list, 1);
		WebView web = (WebView) detail.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"name\":\"滨河公园\""));
		js(web, "userSurvey", "11");
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// Read back from the server, the option with S_v1.png must now count 4.
		assertTrue(new VoteServer().detail(1, 1, "x").contains("S_v1.png\",\"count\":4"));
	}

	@Test
	public void voteNeedsMemberAndChoiceOnceOnlyAndShowsBigPicture() throws Exception {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		VoteDetailActivity detail = openVote(voteList(home, R.id.hljrb_vote), 2);
		WebView web = (WebView) detail.findViewById(R.id.webView);
		// no member: login first, and the vote is rendered again when the login screen returns
		js(web, "userSurvey", "21##23");
		// Without a member, userSurvey only queues the login screen.
		Intent toLogin = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The form is filled with a user name and password and submitted; the login screen
		// finishes once the login succeeds.
		LoginActivity login = LoginTest.login(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), "reader", "123456");
		waitFor(login::isFinishing);
		// Blanking the page first proves that the renderVote check below comes from the login
		// result, not from the earlier load.
		web.loadUrl("about:blank");
		// Hands the login screen's result code and intent back to the detail screen, as the system
		// would on return.
		shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:renderVote({"));
		js(web, "userSurvey", "");
		assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
		js(web, "userSurvey", "21##23");
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		js(web, "userSurvey", "22");
		waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		String counts = new VoteServer().detail(2, 1, "x");
		// The server counts must show the S_v3.png option at 7 and the S_v2.png option at 1 after
		// the votes above.
		assertTrue(counts.contains("S_v3.png\",\"count\":7") && counts.contains("S_v2.png\",\"count\":1"));

		js(web, "showBigPic", server.getBaseUrl() + "/img/S_v2.png");
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), big.getComponent().getClassName());
		// Given the S_v2.png thumbnail, the big picture screen receives the M_v2.png image.
		assertEquals(server.getBaseUrl() + "/img/M_v2.png", big.getStringExtra("imgSrc"));
		ImageView pic = (ImageView) Robolectric.buildActivity(ShowImageActivity.class, big).setup().get().findViewById(R.id.big_image);
		// A resource id of -1 means the drawable was not made from a resource, so the downloaded
		// image has replaced the placeholder.
		waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() == -1);

		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}
}

/*
 * Drives the news detail screen and the screens it opens: the menu's font size, collect and copy
 * link, the share dialog, the comment count link, replies, likes, and the page methods reached
 * through its jsObj interface. The static helpers are shared with the voice and channel tests.
 * open waits until the menu gets its click listener, the sign that the news has loaded. login
 * writes a member record, and js finds a jsObj method by name and argument count and calls it
 * through reflection.
 */
package com.garlevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.garlevel.AppTestBase;
import com.garlevel.dao.NewsSupportDAO;
import com.garlevel.dataserver.NewsCommentServer;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.hljshb.R;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.reply.NewsReviewActivity;
import com.garlevel.zslj.user.LoginActivity;

import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news detail screen, its menu, share, comments, reply and the page's jsObj calls. */
public class NewsDetailTest extends AppTestBase {

	/** Opens the screen with the intent the news list builds and waits for the news. */
	static NewsDetailActivity open(int newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", newsId);
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// Checking the views right after setup would race the background request, so the menu's
		// listener is taken as the end of the load.
		waitFor(() -> a.findViewById(R.id.menu).hasOnClickListeners());
		return a;
	}

	/** Logs member 1 in as LoginActivity does. */
	public static void login(Context c) {
		// Stores the member JSON in the user file. The tests call onStart afterwards so that the
		// screen reads it again.
		SharedPreferencesTools.setValue(c, Tools.USER_FILE, "{\"id\":1,\"nickname\":\"读者小王\",\"photo\":\"\"}", Tools.USER_FILE);
	}

	/** Calls the page's window.jsObj method as the page would. */
	public static Object js(WebView web, String name, Object... args) {
		Object o = shadowOf(web).getJavascriptInterface("jsObj");
		// getDeclaredMethods covers only the interface object's own class. The first method whose
		// name and parameter count both match is called, so overloads that differ only in
		// parameter types are not told apart.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					// setAccessible lets reflection call the method even when the interface
					// object's class is not accessible from the test package.
					m.setAccessible(true);
					return m.invoke(o, args);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no jsObj." + name);
	}

	/** Calls jsObj on a thread of its own, as the page's bridge does, then runs the main looper. */
	public static void jsOnBridge(WebView web, String name, Object... args) throws Exception {
		// runAsync runs the call on a pool thread, and get blocks until it ends. Any post made
		// from that thread is therefore queued before waitFor(() -> true) idles the main looper.
		CompletableFuture.runAsync(() -> js(web, name, args)).get();
		waitFor(() -> true);
	}

	public static String shareDialog() {
		// Joins the latest dialog's title and message with a pipe, giving strings like
		// title|digest, then the link and the image address on new lines, which the share
		// assertions compare whole.
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return d.getTitle() + "|" + d.getMessage();
	}

	/** Types the text into the reply dialog and presses send. */
	public static void send(String text) {
		// The reply dialog is taken as the latest dialog shown, and its edit and save views are
		// looked up inside it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit)).setText(text);
		d.findViewById(R.id.save).performClick();
	}

	public static String comments(int newsId) {
		// Fetches the comments straight from the server, so an assertion on the result checks what
		// was actually posted, not what the screen shows.
		return new NewsCommentServer().getCommentList(newsId, -1, 20);
	}

	static String repeat(int n) {
		// A string of n zero chars has each one replaced with the same character, giving exactly n
		// characters; repeat(3) has length 3. Used to probe the reply length limit.
		return new String(new char[n]).replace('\0', '好');
	}

	@Test
	public void detailMenuShareAndCommentsWork() {
		NewsDetailActivity a = open(103);
		WebView web = (WebView) a.findViewById(R.id.web_content);
		// The loaded page URL carries mediaId, newsId and iscollection, which is 0 before the news
		// is collected.
		assertEquals(server.getBaseUrl() + "/LifePaperApp/html/news/news_Details.html?mediaId=1&newsId=103&iscollection=0",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("12", ((TextView) a.findViewById(R.id.commentCountNumber)).getText().toString());

		a.findViewById(R.id.menu).performClick();
		// Setting both range bar thumbs to index 2 picks the third font step. The screen then
		// loads javascript:setFontSize(0) into the page and saves the size name under FONT_SIZE.
		Dialog menu = ShadowDialog.getLatestDialog();
		((RangeBar) menu.findViewById(R.id.font_size)).setThumbIndices(2, 2);
		assertEquals("javascript:setFontSize(0)", shadowOf(web).getLastLoadedUrl());
		assertEquals("大", SharedPreferencesTools.getValue(a, "name", "FONT_SIZE"));
		menu.findViewById(R.id.collect).performClick();
		// rawquertdata reports whether the news is collected on the phone; the jsObj test later
		// sees it turn false after newsdtaildelete.
		assertTrue(new SqlHleper().rawquertdata(103, a));
		a.findViewById(R.id.menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_url).performClick();
		// The copied link is built from the app address and the lookHtmlFromTemplet path with the
		// news id, not from the page URL loaded in the WebView.
		String link = server.getBaseUrl() + "/app/DBNewsAppService/lookHtmlFromTemplet.do?newsid=103";
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

		a.findViewById(R.id.share).performClick();
		// The share message is the digest, the link and the image address, each on its own line.
		assertEquals("新建城市公园月底对市民开放|公园占地二百亩，设有儿童乐园和健身步道。\n" + link + "\n"
				+ server.getBaseUrl() + "/img/S_n3.png", shareDialog());

		a.findViewById(R.id.commentCount).performClick();
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(103, review.getIntExtra("newsId", 0));
		assertEquals("城市公园月底开放", review.getStringExtra("title"));

		// the font size is read back on the next open
		NewsDetailActivity again = open(103);
		// A second open must read the saved font size back to index 2, and its URL now ends with
		// iscollection=1 because the news was collected above.
		again.findViewById(R.id.menu).performClick();
		assertEquals(2, ((RangeBar) ShadowDialog.getLatestDialog().findViewById(R.id.font_size)).getLeftIndex());
		assertTrue(shadowOf((WebView) again.findViewById(R.id.web_content)).getLastLoadedUrl().endsWith("iscollection=1"));
	}

	@Test
	public void replyNeedsMemberAndTextOfAtMost200Characters() throws Exception {
		NewsDetailActivity a = open(101);
		// Without a member, the reply button starts the login screen instead of opening the
		// dialog.
		a.findViewById(R.id.reply).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login(a);
		// onStart is called by hand so the screen picks up the member just stored.
		a.onStart();
		a.findViewById(R.id.reply).performClick();
		// Empty text and then 201 characters are each refused with a toast, while exactly 200
		// characters are posted.
		send("");
		assertEquals("请填写评论回内", ShadowToast.getTextOfLatestToast());
		send(repeat(201));
		assertEquals("评论字数应小于200字", ShadowToast.getTextOfLatestToast());
		send(repeat(200));
		// The post finishes in the background, so the test waits for the success toast before
		// querying the server.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(comments(101).contains(repeat(200)));

		// the page's reply link answers that comment
		jsOnBridge((WebView) a.findViewById(R.id.web_content), "comment", "13");
		// After the page's comment call with 13, this send goes out as a reply, which the server's
		// list shows as replyid 13.
		send("同意");
		waitFor(() -> comments(101).contains("\"content\":\"同意\",\"replyid\":13"));
	}

	@Test
	public void pageCallsReachTheirScreensAndServer() {
		NewsDetailActivity a = open(103);
		WebView web = (WebView) a.findViewById(R.id.web_content);
		String img = server.getBaseUrl() + "/img/n3.png";
		// showBigPic starts ShowImageActivity from a posted step, so the test waits until an
		// intent is queued.
		js(web, "showBigPic", img);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(img, big.getStringExtra("imgSrc"));
		// the big picture shows the image and a tap closes it
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, big).setup().get();
		ImageView image = (ImageView) show.findViewById(R.id.big_image);
		// The big image counts as loaded once its drawable no longer comes from the error
		// resource.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.image_start_error);
		image.performClick();
		assertTrue(show.isFinishing());

		// playVideo hands the file to any viewer through ACTION_VIEW with the video/mp4 type.
		js(web, "playVideo", server.getBaseUrl() + "/filestore/file/video104.mp4");
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());

		// Without a member, both Logon and userSurvey open the login screen. After login and
		// onStart, Logon starts nothing and userSurvey checks its choice string instead.
		js(web, "Logon");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		js(web, "userSurvey", "11");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login(a);
		a.onStart();
		js(web, "Logon");
		assertNull(shadowOf(a).getNextStartedActivity());
		js(web, "userSurvey", "");
		assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
		// Choices are joined with ##. A second vote by the same member is refused with the
		// already-voted toast.
		js(web, "userSurvey", "21##23");
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		js(web, "userSurvey", "21");
		waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));

		// With empty first and fourth arguments, share builds the link from the app address and
		// the news id and uses the service's logo.png as the image.
		js(web, "share", "", "标题", "摘要", "", 103);
		assertEquals("标题|摘要\n" + server.getBaseUrl() + "/app/DBNewsAppService/lookHtmlFromTemplet.do?newsid=103\n"
				+ server.getBaseUrl() + "/app/DBNewsAppService/logo.png", shareDialog());
		String digest = "位于城北的新建城市公园将于本月底对市民免费开放。";
		js(web, "sharenewsdetail", "", digest, "新建城市公园", "城市公园", 103, img);
		// sharenewsdetail cuts the digest to its first 20 characters and links the page URL
		// without iscollection, followed by the given image.
		assertEquals("新建城市公园|" + digest.substring(0, 20) + "\n" + server.getBaseUrl()
				+ "/LifePaperApp/html/news/news_Details.html?mediaId=1&newsId=103\n" + img, shareDialog());

		// Collecting from the page's JSON adds the news locally, and newsdtaildelete with id 103
		// removes it again.
		js(web, "newsdtailcollect", "{\"id\":103,\"title\":\"新建城市公园\",\"digest\":\"公园\",\"stype\":1}");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new SqlHleper().rawquertdata(103, a));
		js(web, "newsdtaildelete", 103, 1);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(new SqlHleper().rawquertdata(103, a));

		js(web, "updatedata");
		// updatedata reloads the page with the member JSON URL-encoded after newsId;
		// %7B%22id%22%3A1 is {"id":1 in percent encoding.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("newsId=103&memberJSON=%7B%22id%22%3A1"));
		js(web, "reback");
		assertTrue(a.isFinishing());
	}

	@Test
	public void likeIsCountedByServerAndKeptOnPhone() throws Exception {
		NewsDetailActivity a = open(103);
		NewsSupportDAO dao = new NewsSupportDAO(a);
		// No like is stored on the phone before the page's support call.
		assertNull(dao.findByNewsId(103));
		js((WebView) a.findViewById(R.id.web_content), "support");
		waitFor(() -> {
			try {
				return dao.findByNewsId(103) != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The server's own count is read back, and supportcount must be 3 after this like.
		assertTrue(new NewsServer().getNewsDetail(103, -1, "").contains("\"supportcount\":3"));
		// a second like from this phone is refused and changes nothing
		assertFalse(new NewsServer().newsSupport(a, 103, Tools.getUUID(a)));
		assertTrue(new NewsServer().getNewsDetail(103, -1, "").contains("\"supportcount\":3"));
	}

	@Test
	public void hotNewsOpensTheScreenForItsType() {
		NewsDetailActivity a = open(101);
		WebView web = (WebView) a.findViewById(R.id.web_content);
		// Each case holds a newsId, two type values and the screen that showHotNews must open. For
		// example, 105 with 0 and 2 opens SubjectDetail4ListView, and 104 with 2 and 0 opens
		// another NewsDetailActivity.
		Object[][] cases = { { 105, 0, 2, SubjectDetail4ListView.class }, { 107, 3, 0, VoiceNewsDetailActivity.class },
				{ 402, 6, 0, VoiceNewsDetailActivity.class }, { 106, 1, 0, ImgNewsDetailActivity.class },
				{ 104, 2, 0, NewsDetailActivity.class } };
		for (Object[] c : cases) {
			js(web, "showHotNews", c[0], c[1], c[2]);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) c[3]).getName(), next.getComponent().getClassName());
			// The started intent must carry the same news id; c[0] is an Integer, so the int from
			// getIntExtra is boxed for the Object comparison.
			assertEquals(c[0], next.getIntExtra("newsId", 0));
		}
	}
}

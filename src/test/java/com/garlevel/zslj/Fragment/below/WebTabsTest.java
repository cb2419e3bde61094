/*
 * Checks the two web tabs of Home_activity against the stub server: which page each loads, and how
 * the page's skip and reback JavaScript calls act. The shop test reads the skip argument from the
 * served page and follows it into Homewebview, whose reback closes only that screen. The housing
 * test shows both calls do nothing once the WebView has moved to a localhost address. After a
 * server page is loaded again, skip opens Homewebview and reback finishes Home_activity itself.
 * tab and follow call the WebViewClient callbacks by hand with the last loaded URL.
 */
package com.garlevel.zslj.Fragment.below;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garlevel.AppTestBase;
import com.garlevel.activity.Homewebview;
import com.garlevel.activity.VoteTest;
import com.garlevel.hljshb.R;
import com.garlevel.sjdb.Home_activity;
import com.garlevel.tools.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop and housing tabs show the site's pages; skip / reback only from the site's host. */
public class WebTabsTest extends AppTestBase {

	/** Taps a bottom tab and returns its WebView with its page started, as the WebView would. */
	private static WebView tab(Home_activity home, int button, int webView) {
		home.findViewById(button).performClick();
		waitFor(() -> true);
		WebView web = (WebView) home.findViewById(webView);
		// The shadow WebView records loads without calling its client, so onPageStarted is fired
		// here with the last loaded URL.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		return web;
	}

	/** A link of the page goes through the WebViewClient, as a tap on it would. */
	private static void follow(WebView web, String url) {
		// shouldOverrideUrlLoading decides whether the link loads. onPageStarted then reports the
		// last loaded URL, which is the link only if the client loaded it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
	}

	@Test
	public void shopPageOpensItsLinksInHomewebviewAndCloses() throws Exception {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		WebView web = tab(home, R.id.iv_menu_1, R.id.webView_shop);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.getBaseUrl() + "/LifePaperApp/html/goods/index.html", page);
		// Takes the argument of the first jsObj.skip('...') call in the served HTML, so the test
		// follows the same link the page uses.
		Matcher skip = Pattern.compile("jsObj\\.skip\\('([^']+)'\\)").matcher(Tools.executeHttpGet(page));
		assertTrue(skip.find());
		VoteTest.js(web, "skip", skip.group(1));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Homewebview.class.getName(), intent.getComponent().getClassName());
		Homewebview item = Robolectric.buildActivity(Homewebview.class, intent).setup().get();
		WebView itemWeb = (WebView) item.findViewById(R.id.webView);
		// The skip argument leads to the goods detail page with id=1.
		assertEquals(server.getBaseUrl() + "/LifePaperApp/html/goods/detail.html?id=1", shadowOf(itemWeb).getLastLoadedUrl());
		VoteTest.js(itemWeb, "reback");
		// reback here finishes only Homewebview; the home screen stays.
		assertTrue(item.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void housingTabIgnoresCallsFromOtherHosts() throws Exception {
		Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
		WebView web = tab(home, R.id.iv_menu_2, R.id.webView_home);
		assertEquals(server.getBaseUrl() + "/LifePaperApp/html/second/Second-handhousing_index.html",
				shadowOf(web).getLastLoadedUrl());
		// A localhost address on the server's port is loaded as-is, and from then on the tab
		// treats the page as another host.
		follow(web, "http://localhost:" + server.getPort() + "/x.html");
		assertEquals("http://localhost:" + server.getPort() + "/x.html", shadowOf(web).getLastLoadedUrl());
		VoteTest.js(web, "skip", server.getBaseUrl() + "/LifePaperApp/html/second/detail.html?id=1");
		VoteTest.js(web, "reback");
		// Neither call had an effect: no activity was started and home is still running.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());

		// Loading a page under the server's base URL makes both calls work again.
		follow(web, server.getBaseUrl() + "/LifePaperApp/html/second/detail.html?id=2");
		VoteTest.js(web, "skip", server.getBaseUrl() + "/LifePaperApp/html/second/detail.html?id=1");
		assertEquals(Homewebview.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		VoteTest.js(web, "reback");
		// On this tab reback finishes Home_activity itself.
		assertTrue(home.isFinishing());
	}
}

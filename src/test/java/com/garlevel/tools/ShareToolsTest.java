/*
 * Calls each ShareTools entry and Share.share, then reads the open share dialog through
 * NewsDetailTest.shareDialog. That gives title|text, the link and the image on separate lines.
 * Each case checks how these are built from the arguments, including the defaults used when the
 * text or image is missing.
 */
package com.garlevel.tools;

import static com.garlevel.activity.NewsDetailTest.shareDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garlevel.AppTestBase;
import com.garlevel.domain.NewsPub;
import com.garlevel.share.Share;
import com.garlevel.szb.Article;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each share kind opens the share dialog with the title, text, link and image the code computes. */
public class ShareToolsTest extends AppTestBase {

	@Test
	public void paperVoteLiveAndPageSharesShowTheirContent() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String base = PublicValue.BASEURL;
		String content = "今日头版刊登全市春季植树活动启动的消息和图片报道";
		Article paper = new Gson().fromJson("{\"id\":7,\"title\":\"头版\",\"content\":\"" + content + "\"}", Article.class);
		new ShareTools().showShare4Paper(false, null, a, paper);
		String link = base + "lookHtmlFromTemplet.do?aid=7";
		// The paper text is the first 20 characters of the content followed directly by the link,
		// and the image is base plus /logo.png.
		assertEquals("头版|" + content.substring(0, 20) + link + "\n" + link + "\n" + base + "/logo.png", shareDialog());

		new ShareTools().showShareForVote(false, null, a, "最喜欢的公园", "请选出您最喜欢的城市公园，每人限投一次", base + "vote1.png");
		// The vote text is followed by ……, and the given vote picture is the image line.
		assertTrue(shareDialog().startsWith("最喜欢的公园|请选出您最喜欢的城市公园，每人限投一次……\n"));
		assertTrue(shareDialog().endsWith("\n" + base + "vote1.png"));

		new ShareTools().Sharelive(false, null, a, 5, "灯光秀直播", "");
		// With empty text the live share shows 生活报 and links by liveid.
		assertEquals("灯光秀直播|生活报\n" + base + "lookHtmlFromTemplet.do?liveid=5\n" + base + "logo.png", shareDialog());

		// Share.share takes title, text, image and link in that order, while the dialog shows the
		// link before the image.
		new Share(a).share("标题", "文字", base + "p.png", base + "x", "");
		assertEquals("标题|文字\n" + base + "x\n" + base + "p.png", shareDialog());
	}

	@Test
	public void shareTextAndImageFallBacks() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String base = PublicValue.BASEURL;
		NewsPub news = new Gson().fromJson("{\"id\":9,\"title\":\"标题\",\"shorttitle\":\"短标题\",\"newsPubExt\":{}}", NewsPub.class);
		new ShareTools().showShare(false, null, a, news);
		// With empty extension data the text falls back to the short title and the image to the
		// logo.
		assertEquals("标题|短标题\n" + base + "lookHtmlFromTemplet.do?newsid=9\n" + base + "logo.png", shareDialog());

		new ShareTools().showhomeShare(false, null, a, null, "标题", "短标题", 9, null);
		// The home share links through SHAREURL's news page with mediaId=1 and the news id.
		assertEquals("标题|短标题\n" + PublicValue.SHAREURL + "LifePaperApp/html/news/news_Details.html?mediaId=1&newsId=9\n"
				+ base + "/logo.png", shareDialog());

		new ShareTools().showShareForVote(false, null, a, "投票", null, null);
		// no picture line: the message is the text and the download link only
		assertTrue(shareDialog().startsWith("投票|……\n") && shareDialog().endsWith("/app/apk/Download.jsp"));
	}
}

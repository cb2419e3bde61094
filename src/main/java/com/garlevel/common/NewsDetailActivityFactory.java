/*
 * Picks the detail screen for a news item from its NewsPubExt and starts it from the given
 * activity, always passing the item's id as "newsId".
 */
package com.garlevel.common;

import android.app.Activity;
import android.content.Intent;

import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.domain.NewsPub;
import com.garlevel.domain.NewsPubExt;
import com.garlevel.tools.PublicValue;

/**
 * 按新闻类型打开详情页：infotype 2 专题，type 3/6 语音，type 1 图片，其余新闻详情
 */
public class NewsDetailActivityFactory {

	public static void openActivity(NewsPub news, Activity activity) {
		NewsPubExt ext = news.getNewsPubExt();
		Intent intent;
		// Subject is checked first, so a subject item opens the subject page whatever its type.
		if (ext.getInfotype() == PublicValue.NEWS_TAG_SUBJECT) {
			intent = new Intent(activity, SubjectDetail4ListView.class);
			intent.putExtra("title", news.getTitle());
			intent.putExtra("summary", news.getDigest());
			// The cover address is path, size marker and file name joined with no separator.
			intent.putExtra("faceImage", ext.getFaceimgpath() + PublicValue.IMG_SIZE_M + ext.getFaceimgname());
		} else if (ext.getType() == PublicValue.NEWS_STYLE_AUDIO || ext.getType() == PublicValue.NEWS_STYLE_READPAPER) {
			intent = new Intent(activity, VoiceNewsDetailActivity.class);
		} else if (ext.getType() == PublicValue.NEWS_STYLE_IMG) {
			intent = new Intent(activity, ImgNewsDetailActivity.class);
		} else {
			intent = new Intent(activity, NewsDetailActivity.class);
		}
		// Added on every branch, so the subject page gets it along with its title, summary and
		// cover.
		intent.putExtra("newsId", news.getId());
		activity.startActivity(intent);
	}
}

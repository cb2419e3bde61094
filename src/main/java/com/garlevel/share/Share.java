/*
 * Builds one OnekeyShare per call from the given title, text, image and link. It reuses the link
 * as the title link and site link and uses the app name as the site. It then shows the share in
 * dialog mode.
 */
package com.garlevel.share;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garlevel.hljshb.R;

/**
 * 网页中调用的分享：标题、文字、图片和链接由页面给出
 */
public class Share {
	private Context context;

	public Share(Context context) {
		this.context = context;
	}

	/** platform 为空时由用户在对话框中选择 */
	public void share(String title, String text, String imageUrl, String url, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		if (platform != null && !"".equals(platform)) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.show(context);
	}
}

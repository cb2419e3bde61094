/*
 * Stand-in for the ShareSDK one-key-share dialog used by this app on this machine:
 * a plain AlertDialog that hands the share on to the system chooser (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/** 没有指定平台时的名称 */
	private static final String SYSTEM_PLATFORM = "系统分享";

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	private float latitude;
	private float longitude;
	private boolean silent;
	private String imageUrl;
	private String platform;
	private String address;
	private boolean dialogMode;
	private boolean disableSSO;
	/**
	 * Of these settings only title, text, url, imageUrl, platform, silent and customizeCallback
	 * are ever read; the rest are stored and ignored, whereas ShareSDK passes them on to the
	 * chosen platform.
	 */
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 显示分享对话框。静默且指定了平台时不弹框，直接分享。
	 */
	public void show(final Context context) {
		if (silent && platform != null) {
			share(context);
			return;
		}
		StringBuilder msg = new StringBuilder();
		appendLine(msg, text);
		appendLine(msg, url);
		appendLine(msg, imageUrl);
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg.toString())
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static void appendLine(StringBuilder sb, String line) {
		if (line == null || line.length() == 0) return;
		if (sb.length() > 0) sb.append('\n');
		sb.append(line);
	}

	/** 组装平台和参数，回调后交给系统分享 */
	private void share(Context context) {
		Platform plat = new Platform(platform != null ? platform : SYSTEM_PLATFORM);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}

		String body = params.getText() != null ? params.getText() : "";
		if (params.getUrl() != null && params.getUrl().length() > 0) {
			body = body + " " + params.getUrl();
		}
		// Only the title, text and URL reach the system chooser, as plain text; imageUrl is never
		// attached, unlike ShareSDK, which shares the image on platforms that take one.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, "分享");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}

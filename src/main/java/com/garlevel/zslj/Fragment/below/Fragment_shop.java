/*
 * Shows the goods page from the XQ_URL site in a JavaScript-enabled WebView and exposes jsObj,
 * with skip and reback, to its scripts. MyWebViewClient keeps each navigation inside this WebView
 * and stores each starting page in currentPageUrl. Both bridge methods check that field through
 * isSitePage and do nothing unless the current page's host equals the host of XQ_URL.
 */
package com.garlevel.zslj.Fragment.below;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlevel.activity.Homewebview;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;

public class Fragment_shop extends Fragment{

	private WebView webView_shop;//Fragment内的WebView

	private String url =PublicValue.XQ_URL+ "/LifePaperApp/html/goods/index.html";//网页地址

	/**
	 * volatile because JavascriptInterface calls arrive on a WebView thread while onPageStarted
	 * writes on the UI thread.
	 */
	private volatile String currentPageUrl;//当前页面地址

	private boolean isSitePage() {
		// Copies the field once so one value is checked. Null before any page start, or a URL with
		// no host, returns false; the host match ignores case, so "Example.com" equals
		// "example.com".
		String page = currentPageUrl;
		if (page == null) {
			return false;
		}
		String host = Uri.parse(page).getHost();
		String siteHost = Uri.parse(PublicValue.XQ_URL).getHost();
		return host != null && host.equalsIgnoreCase(siteHost);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_fragment_shopping, null);
		webView_shop = (WebView) view.findViewById(R.id.webView_shop);
		initWebView();
		return view;
	}

	/**
	 * Exceptions during setup are swallowed, so a failure leaves the WebView blank.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		WebSettings setting;

		try {
			// 获取WebView类的WebSettings
			setting = webView_shop.getSettings();
			// 设置JavaScript enabled
			setting.setJavaScriptEnabled(true);
			// 定义用于js调用Java 的对象
			webView_shop.addJavascriptInterface(new JSInterface(), "jsObj");
			// Installed before loadUrl so the first page start already sets currentPageUrl.
			webView_shop.setWebViewClient(new MyWebViewClient());

			// 添加需要显示的网页
			webView_shop.loadUrl(url);
		} catch (Exception e) {
		}

	}

	//JavascripInterface接口函数
	private class JSInterface {
		// 对应 html页面的页面跳转
		@JavascriptInterface
		public void skip(String urlsString) {
			if (!isSitePage()) {
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), Homewebview.class);
			// Homewebview receives the script's URL as the "url" extra, unchanged.
			intent.putExtra("url", urlsString);
			startActivity(intent);
		}

		// 这里对应 html页面的关闭当前界面，js中调用window.jsObj.reback()
		@JavascriptInterface
		public void reback() {
			if (!isSitePage()) {
				return;
			}
			getActivity().finish();
		}

	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Handling the load here and returning true keeps links in this view, and the next
			// onPageStarted refreshes currentPageUrl.
			view.loadUrl(url);// 使用当前WebView处理跳转
			return true;// true表示此事件在此处被处理，不需要再广播
		}
	}
}

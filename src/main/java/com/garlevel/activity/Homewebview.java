/*
 * Loads the URL from the "url" extra into a WebView with JavaScript enabled and exposes one bridge
 * object to the page.
 */
package com.garlevel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlevel.hljshb.R;

/**
 * 商城、二手房页面中打开的网页，页面调用 jsObj.reback() 关闭
 */
public class Homewebview extends Activity {
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homewebview);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			// Only methods with this annotation can be called from page script on newer Android
			// versions; the call arrives on a WebView thread rather than the UI thread.
			@JavascriptInterface
			public void reback() {
				finish();
			}
		}, "jsObj");
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

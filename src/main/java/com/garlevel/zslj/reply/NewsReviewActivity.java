/*
 * Shows the comment list for one news item inside a WebView that loads a bundled HTML page, and
 * lets a logged-in user post a comment or a reply. The news ID and title come from the launching
 * intent, or from saved state after recreation. LoadData fetches one page of comments after
 * startId on a background thread, moves startId to the last returned id, and pushes the raw JSON
 * into the page through a JavaScript call; the page's loadMore bridge call runs LoadData again for
 * the next page. Posting goes through alertInputDialog, which sends users with no session to the
 * login screen, then PostCommentThread, which reports back through MHandler on the main thread.
 * clickedReplyId is shared state: 0 when the reply bar opens the dialog, or the id the page passed
 * through comment.
 */
package com.garlevel.zslj.reply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.UI.MyDialog;
import com.garlevel.dataserver.NewsCommentServer;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.user.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsReviewActivity extends Activity {
	private int newsID;
	private String newsShortTitle;
	private TextView txtTitle;
	private WebView web_content;
	private ImageView backButton;
	private LinearLayout replyLayout;

	/**
	 * Paging cursor passed to getCommentList: it starts at -1 before any page has loaded, then
	 * holds the id of the last comment of the newest page.
	 */
	private int startId = -1;
	private final int ACTION_POST_COMMENT = 1;
	/**
	 * Parent comment id sent with the post; 0 when the reply bar opened the dialog.
	 */
	private int clickedReplyId = 0;
	/**
	 * Raw response of the last non-empty page, kept so onPostExecute can splice it into the
	 * JavaScript call on the main thread.
	 */
	private String jsonStr;
	private final int pageSize = 10;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show toasts.
	 */
	MHandler mHandler = new MHandler();
	private Dialog waitDialog;
	Dialog replyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent, so a recreated activity keeps showing the same news.
		if (savedInstanceState != null) {
			newsID = savedInstanceState.getInt("newsId");
			newsShortTitle = savedInstanceState.getString("title");
		} else {
			newsID = getIntent().getIntExtra("newsId", 0);
			newsShortTitle = getIntent().getStringExtra("title");
		}
		setContentView(R.layout.news_review_list_layout);
		txtTitle = (TextView) findViewById(R.id.title);
		web_content = (WebView) findViewById(R.id.web_content);
		backButton = (ImageView) findViewById(R.id.back);
		replyLayout = (LinearLayout) findViewById(R.id.reply);
		// The bridge and page are set up before the first LoadData, because onPostExecute calls
		// renderNewCommentsHtml inside this page.
		initWebView();
		new LoadData().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("newsId", newsID);
		outState.putString("title", newsShortTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 加载中离开时关掉加载框，之后的 onPostExecute 再 cancel 也无妨
		waitDialog.cancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		txtTitle.setText(newsShortTitle);
		// Re-read on every start, so that coming back from the screen opened by callLoginActivity
		// updates the null check in alertInputDialog.
		PublicValue.USER = Tools.getUserInfo(this);
		PublicValue.HARDID = SharedPreferencesTools
				.getValue(this, "UUID", "UUID");

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		try {

			// JavaScript must be on both for renderNewCommentsHtml and for the page to reach
			// JSInterface under the name jsObj.
			web_content.getSettings().setJavaScriptEnabled(true);
			web_content.loadUrl("file:///android_asset/detail/comment.html");
			web_content.addJavascriptInterface(new JSInterface(), "jsObj");

			web_content.setWebViewClient(new MyWebViewClient());
		} catch (Exception e) {
		}
	}

	public void onClick(View view) {
		if (view == replyLayout) {
			// Resetting to 0 makes this a top-level comment rather than a reply to the comment
			// last tapped in the page.
			clickedReplyId = 0;
			alertInputDialog();
		}else if(view ==backButton){
			finish();
		}
	}

	private void callLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private class JSInterface {
		// 页面在自己的线程里调用，界面的事交给主线程
		@JavascriptInterface
		public void comment(final String replyId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The page passes the id as a string, which is parsed here into the parent id
					// for the next post.
					clickedReplyId = Integer.parseInt(replyId);
					alertInputDialog();
				}
			});
		}

		@JavascriptInterface
		public void loadMore() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new LoadData().execute();
				}
			});
		}
	}

	/**
	 * 显示评论框
	 */
	private void alertInputDialog() {
		if (PublicValue.USER == null) {
			callLoginActivity();
		} else {

			// A new dialog is built on each call, and its content is set on the window after
			// show().
			replyDialog = new Dialog(this);
			replyDialog.show();
			Window window = replyDialog.getWindow();
			window.setContentView(R.layout.reply_layout);
			// 背景设置为透明，不影响其他未选中区域的使用
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			final EditText editText = (EditText) window.findViewById(R.id.edit);
			ImageView cancel = (ImageView) window.findViewById(R.id.cancel);
			ImageView save = (ImageView) window.findViewById(R.id.save);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					replyDialog.cancel();
				}
			});
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String commentStr = editText.getText().toString();
					// Empty input is rejected and so is input over 200 characters: exactly 200
					// characters is posted, 201 is refused.
					if (null == commentStr || "".equals(commentStr)) {
						Toast.makeText(getApplicationContext(), "请填写评论回内",
								Toast.LENGTH_SHORT).show();
					} else if (commentStr.length() > 200) {
						Toast.makeText(getApplicationContext(), "评论字数应小于200字",
								Toast.LENGTH_SHORT).show();
					} else {
						if (PublicValue.USER != null) {
							// The last argument always goes to the server as an empty string; the
							// result toast arrives later through MHandler.
							new PostCommentThread(
									newsID, clickedReplyId,
									PublicValue.USER.getId(),
									editText.getText().toString(), "").start();
						}
						// The dialog closes right away, before the post finishes.
						replyDialog.cancel();
					}
				}
			});
		}
	}

	/**
	 * 异步加载数据
	 */
	private class LoadData extends AsyncTask<Object, Object, Integer> {
		@Override
		protected void onPreExecute() {
			waitDialog = MyDialog.createLoadingDialog(NewsReviewActivity.this,
					"正在加载数据……");
			waitDialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Result codes read by onPostExecute: 0 means failure (null response, ret not 1, or
			// any exception), 1 means rows were loaded, and 2 means an empty page.
			int flag = 0;
			NewsCommentServer newsCommentServer = new NewsCommentServer();
			String result = newsCommentServer.getCommentList(newsID, startId,
					pageSize);
			try {
				if (null == result) {
					flag = 0;
				} else {
					JSONObject jsonResult = new JSONObject(result);
					if (jsonResult.getInt("ret") == 1) {
						JSONArray listreview = jsonResult
								.getJSONArray("listreview");
						if (listreview.length() <= 0) {
							flag = 2;
						} else {
							// Example: if the page ends with the comment whose id is 41, the next
							// request starts from 41.
							startId = listreview.getJSONObject(
									listreview.length() - 1).getInt("id");
							jsonStr = result;
							Thread.sleep(2000);
							flag = 1;
						}
					}
				}
			} catch (Exception e) {
				flag = 0;
			}
			return flag;
		}

		protected void onPostExecute(Integer result) {
			waitDialog.cancel();
			switch (result) {
			case 1:
				// 加载更多
				web_content.loadUrl("javascript:"
						+ "renderNewCommentsHtml(" + jsonStr + ", true)");
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "数据加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "没有更多数据了",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交评论信息线程
	 * 
	 */

	class PostCommentThread extends Thread {
		private Integer newsId, replyId;
		private String txt, uid;
		private Integer memberid;

		public PostCommentThread(Integer newsId, Integer replyId,
				Integer memberid, String txt, String uid) {
			this.memberid = memberid;
			this.newsId = newsId;
			this.replyId = replyId;
			this.txt = txt;
			this.uid = uid;
		}

		@Override
		public void run() {
			NewsCommentServer newsCommentServer = new NewsCommentServer();
			// Runs off the main thread; only the boolean outcome is handed to MHandler in the
			// bundle key "flag".
			boolean flag = newsCommentServer.postComment(txt, newsId,
					memberid, uid, replyId);
			Message msg = new Message();
			msg.what = ACTION_POST_COMMENT;
			Bundle data = new Bundle();
			data.putBoolean("flag", flag);
			msg.setData(data);
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * 主UI线程
	 * 
	 */
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_POST_COMMENT:

				boolean flag = msg.getData().getBoolean("flag");

				if (flag) {
					Toast.makeText(getApplicationContext(), "评论成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "评论失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {

		// 捕获url
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load every URL itself; the URL is only logged.
			return false;
		}
	}
}

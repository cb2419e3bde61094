/*
 * Shows one vote in a WebView page from the app's assets and links that page to native code.
 * LoadData fetches the vote JSON for voteid, the current user id and a stored device id behind a
 * loading dialog, then passes it to the page's renderVote script. The page calls back through
 * jsObj to submit the chosen options or open a picture. Submissions run on PostVoteThread and,
 * like picture requests, reach the UI thread as messages to MHandler. Submitting without a
 * logged-in user opens LoginActivity, and on return the stored JSON is rendered again.
 */
package com.garlevel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.garlevel.UI.MyDialog;
import com.garlevel.dataserver.VoteServer;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.user.LoginActivity;

import org.json.JSONObject;

public class VoteDetailActivity extends Activity {
	private Button backBtn;
	private WebView webView;
	private int voteid;
	private String voteJson;
	private VoteServer voteServer = new VoteServer();
	
	//触发异步事件标识
	private MHandler mHandler=new MHandler();
	private final int ACTION_POST_COMMENT=1;
	private final int ACTION_POST_VOTE=2;
	private final int ACTION_SHOW_BIG_PIC=3;
	
	Dialog loadDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			voteid = savedInstanceState.getInt("voteid");
		}else {
			voteid = this.getIntent().getExtras().getInt("voteid");
		}
		
		this.setContentView(R.layout.vote_detail_layout);
		backBtn = (Button) this.findViewById(R.id.back);
		webView = (WebView) this.findViewById(R.id.webView);
		// The cached user is refreshed before loading, so the request carries the current user id.
		PublicValue.USER = Tools.getUserInfo(this);
		
		this.initWebView();
		new LoadData().execute();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView(){
		try {
			webView.getSettings().setJavaScriptEnabled(true);
			// Loads the local page that defines renderVote; the vote data is pushed in later
			// through a javascript: URL.
			webView.loadUrl("file:///android_asset/detail/vote.html");
			//添加一个对象, 让JavaScript可以访问该对象的方法
			webView.addJavascriptInterface(new JSInterface(), "jsObj");
			webView.setWebViewClient(new MyWebViewClient());
		} catch (Exception e) {
		}
	}
		
	private void callLoginActivity() {	 
		Intent intent = new Intent(VoteDetailActivity.this,LoginActivity.class);
		this.startActivityForResult(intent, 0);
	}
	
	private class JSInterface{
		@JavascriptInterface
		public void userSurvey(String ids){//在js中调用window.jsObj.userSurvey()，就会调到此方法
			// Without a login, LoginActivity opens for a result and nothing is sent;
			// onActivityResult redraws the vote afterwards.
			if(PublicValue.USER == null){
				callLoginActivity();
			}else{
				//投票
				if(ids!=null && ids.length()>0){
					// The page joins option ids with "##", so for example "3##7" becomes "3,7" for
					// postItem.
					String voteItems=ids.replace("##", ",");
					new PostVoteThread(voteItems).start();
				}else{
					Toast.makeText(getApplicationContext(), "请选择选项", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@JavascriptInterface
		public void showBigPic(String url){//在js中调用window.jsObj.showBigPic()
			// Bridge methods run off the UI thread, so the URL goes to MHandler instead of
			// starting the activity here.
			Message msg=new Message();
			msg.what=ACTION_SHOW_BIG_PIC;
			Bundle data= new Bundle();
			data.putString("imgSrc", url);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
	
	private class LoadData extends AsyncTask<Object, Object, Integer>{
		
		@Override
		protected void onPreExecute() {
			// One dialog is reused across loads and dismissed after each, so no window is left behind.
			if (loadDialog == null) { 	
				loadDialog = MyDialog.createLoadingDialog(VoteDetailActivity.this, "新闻加载中……");		
			} 
			loadDialog.show();		
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// -1 is sent as the user id when nobody is logged in.
			int zslj_user_id=-1;
			if(PublicValue.USER!=null){
				zslj_user_id=PublicValue.USER.getId();
			}
			String hard_id = SharedPreferencesTools.getValue(VoteDetailActivity.this, "UUID", "UUID");  //获取设备识别码
			voteJson = voteServer.detail(voteid,zslj_user_id,hard_id);
			try {
				// Adds a 2 second pause after the request before the result is checked; a "ret" of
				// 1 means success, and a null or malformed response ends in the catch and gives 0.
				Thread.sleep(2000);
				if(new JSONObject(voteJson).getInt("ret")==1){
					return 1;
				}else{
					return 0;
				}
			} catch (Exception e) {
				return 0;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed before the result is handled, on success and on failure
			// alike.
			loadDialog.dismiss();
			switch (result) {
			case 0:
				Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				try {
					//渲染投票内容
					webView.loadUrl("javascript:renderVote("+toScriptArgument(voteJson)+")");
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public class MyWebViewClient extends WebViewClient { 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url); 
			return false;
			}
	}
	
	/**
	 * Only the back button is handled; any other view passed in does nothing.
	 */
	public void clickEvent(View v){
		if(v == backBtn){
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//渲染投票内容
		webView.loadUrl("javascript:renderVote("+toScriptArgument(voteJson)+")");
	}
	
	private String toScriptArgument(String json) {
		try {
			// The JSON is re-serialised, then % and the U+2028/U+2029 separators are escaped,
			// because a javascript: URL is percent-decoded and older JavaScript treats those
			// separators as line breaks; unparsable input becomes the literal null.
			return new JSONObject(json).toString()
					.replace("%", "\\u0025")
					.replace("\u2028", "\\u2028")
					.replace("\u2029", "\\u2029");
		} catch (Exception e) {
			return "null";
		}
	}
	
	/**
	 * 触发事件接收程序
	 *
	 */
	private class MHandler extends Handler{
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			switch (msg.what) {
			case ACTION_POST_VOTE:
				Toast.makeText(VoteDetailActivity.this.getApplicationContext(), msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
				break;
			case ACTION_SHOW_BIG_PIC:
				String imgSrc=data.getString("imgSrc");
				Intent intent= new Intent(VoteDetailActivity.this,ShowImageActivity.class);
				// Every "S_" in the URL is replaced by "M_" before ShowImageActivity gets it.
				imgSrc = imgSrc.replace("S_", "M_");
				intent.putExtra("imgSrc", imgSrc);
				startActivity(intent);
			default:
				break;
			}
		}
	}
	
	class PostVoteThread extends Thread {
		private String voteItemIds;
		
		public PostVoteThread(String voteItemIds){
			this.voteItemIds = voteItemIds;
		}
		public void run() {
			VoteServer voteServer = new VoteServer();
			int zslj_user_id=-1;
			if(PublicValue.USER!=null){
				zslj_user_id=PublicValue.USER.getId();
			}
			// Posts the comma-joined ids with PublicValue.HARDID and the user id, or -1 when
			// nobody is logged in.
			String voteJson = voteServer.postItem(voteItemIds, PublicValue.HARDID,zslj_user_id);
			Message msg = new Message();
			msg.what=ACTION_POST_VOTE;
			//响应数据,ret返回值，msg异常信息
			Bundle data = new Bundle();
			// The bundle is attached before it is filled, and the message holds this same object,
			// so the values set below still reach the handler.
			msg.setData(data);
			try {
				JSONObject json = new JSONObject(voteJson);
				data.putInt("ret", json.getInt("ret"));
				data.putString("msg", json.getString("msg"));
			} catch (Exception e) {
				// A null or unparsable response gives ret 3 and a fixed failure text, so the
				// handler always has a message to show.
				data.putInt("ret", 3);
				data.putString("msg", "投票失败");
			}
			mHandler.sendMessage(msg);
		}
	}
}

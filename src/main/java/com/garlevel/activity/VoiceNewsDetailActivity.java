/*
 * Shows one news item that has an audio track. A background task loads the item's JSON and pushes
 * it into a local HTML page in a WebView. The page calls back through a JavaScript bridge named
 * jsObj for comments, votes, sharing, likes, large images and related news. Playback is driven by
 * broadcasts: play/stop and seekbar drags send "com.garlevel.sjdb" with path, title and newsId,
 * and progress comes back on "com.garlevel.audioplay". Worker threads report to MHandler on the
 * main thread. GetData sets the shared fields newsID, news, path and title, and the buttons that
 * use news are wired only after a successful load.
 */
package com.garlevel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.rangebar.RangeBar;
import com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.garlevel.UI.MyDialog;
import com.garlevel.base.BaseActivity;
import com.garlevel.common.NewsDetailActivityFactory;
import com.garlevel.dao.NewsSupportDAO;
import com.garlevel.dataserver.NewsCommentServer;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.dataserver.VoteServer;
import com.garlevel.domain.NewsFile;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.share.Share;
import com.garlevel.sql.domain.NewsSupport;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.ShareTools;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.StringTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.reply.NewsReviewActivity;
import com.garlevel.zslj.user.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoiceNewsDetailActivity extends BaseActivity {
	/**
	 * Last totals received from the progress broadcast; they map between player time and seekbar
	 * position.
	 */
	int totalTimer = 0;
	int currentTimer = 0;
	SeekBar seekbar;
	TextView pro_time;
	WebView webView;
	ImageView back, play, stop, menu, share,commentCount;	
	private ProgressReceiver progressReceiver = null;
	/**
	 * Zero or less makes GetData ask for the latest paper instead of a specific item; GetData then
	 * overwrites it with the id the server returns.
	 */
	int newsID;//新闻ID
	private String newsJson=null;//新闻详情
	private MHandler mHandler = new MHandler();//DialogHandler对象
	/**
	 * Set by the page's comment() call before the reply dialog opens, and passed to
	 * PostCommentThread as the reply target.
	 */
	private Integer clickedReplyId=null;//回复评论ID
	/**
	 * Size index 0 to 2, where 0 is large, 1 medium and 2 small, matching the switch in
	 * alertMenuDialog; 1 is the fallback.
	 */
	private int fontSize =1;
	Dialog menuDialog = null;//菜单对话框
	Dialog loadDialog = null;//加载对话框
	ProgressDialog dialog;
	NewsServer server = new NewsServer();
	/**
	 * Message codes handled by MHandler.
	 */
	private final int ACTION_POST_COMMENT = 1;//回复评论
	private final int ACTION_POST_VOTE = 2;//投票/调查
	private final int ACTION_SHOW_BIG_PIC = 3;//大图展示
	String commentContent;
	TextView commentNumber;
	String title;
	String path;
	NewsPub news;
	int playerId;
	Dialog replyDialog = null;//回复对话框
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicValue.USER = Tools.getUserInfo(VoiceNewsDetailActivity.this);
		setContentView(R.layout.voice_news_detail);
		// After recreation the saved id is used, so an id resolved by GetData survives even when
		// the intent carried 0.
		if(savedInstanceState != null){
			this.newsID = savedInstanceState.getInt("newsId");
		}else{
			this.newsID = getIntent().getIntExtra("newsId", 0);
		}
		Tools.getScreenWidth(this);		
		// execute() runs onPreExecute at once, but onPostExecute is posted to the main thread and
		// cannot run before onCreate returns, so the views and fontSize are assigned by the time
		// it reads them.
		new GetData().execute();
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		pro_time = (TextView) findViewById(R.id.pro_time);
		webView = (WebView) findViewById(R.id.webview);
		back = (ImageView) findViewById(R.id.back);		
		play = (ImageView) findViewById(R.id.play);
		stop = (ImageView) findViewById(R.id.stop);
		menu = (ImageView) findViewById(R.id.menu);
		share = (ImageView) findViewById(R.id.share);
		commentCount = (ImageView) findViewById(R.id.commentCount);
		commentNumber = (TextView) findViewById(R.id.commentCountNumber);
		// Only back is wired here; the other buttons are wired in GetData.onPostExecute.
		back.setOnClickListener(new Click());
		this.setNeedBackGesture(false);		
		initWebView();
		initSavedFontSize();
	}
	private void initSavedFontSize() {
		// Reads the "size" string written by the font RangeBar listener; a missing map or
		// unparsable value falls back to 1.
		Map map = SharedPreferencesTools.getValue(VoiceNewsDetailActivity.this, "FONT_SIZE");
		try{
			if(map!=null){
				this.fontSize =Integer.parseInt((String)map.get("size"));
			}else{
				this.fontSize = 1 ;
			}
		}catch(Exception e){
			fontSize =1;
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		try{
			WebSettings ws = webView.getSettings();
			ws.setJavaScriptEnabled(true);
			// loadUrl returns before the page has loaded, so the bridge and client added next
			// still apply to this page.
			webView.loadUrl("file:///android_asset/detail/index.html");
			webView.addJavascriptInterface(new JSInterface(), "jsObj");
			webView.setWebViewClient(new MyWebViewClient());
		}catch(Exception e){}
	}

	private void callLoginActivity(){
		Intent intent = new Intent(VoiceNewsDetailActivity.this,LoginActivity.class);
		startActivity(intent);
	}
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);
			if (isLocalAssetUrl(url)) {
				return false;
			}
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			} catch (Exception e) {
				Log.i("webviewtest", "no activity for: " + url);
			}
			return true;
		}

		private boolean isLocalAssetUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			return "file".equalsIgnoreCase(uri.getScheme())
					&& (uri.getAuthority() == null || uri.getAuthority().length() == 0)
					&& path != null
					&& path.startsWith("/android_asset/")
					&& !path.contains("..");
		}
	}
	
	protected void onStart() {
		super.onStart();
		PublicValue.USER = Tools.getUserInfo(VoiceNewsDetailActivity.this);
		PublicValue.HARDID = SharedPreferencesTools.getValue(VoiceNewsDetailActivity.this, "UUID", "UUID");
		// 只注册一次，onDestroy中注销
		if(progressReceiver==null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.garlevel.audioplay");
			progressReceiver = new ProgressReceiver();
			// 注册广播
			registerReceiver(progressReceiver, filter);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// 删除广播
		if(progressReceiver!=null){
			unregisterReceiver(progressReceiver);
		}
	}

	/*
	 * 广播接收者
	 */
	public class ProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing totalTime defaults to 1, keeping the division below nonzero. currentTime
			// is shifted forward by 1000 before display.
			totalTimer = intent.getIntExtra("totalTime", 1);
			currentTimer = intent.getIntExtra("currentTime", 1)+1000;
			pro_time.setVisibility(View.VISIBLE);
			pro_time.setText(StringTools.getTimeStr4Number(currentTimer) + "/" + StringTools.getTimeStr4Number(totalTimer));
			pro_time.setTextColor(Color.rgb(255, 0, 0));
			int max=seekbar.getMax();
			// Example: current 99000 plus 1000 is 100000; with total 200000 and max 100, the
			// progress is 50.
			seekbar.setProgress((currentTimer*max)/totalTimer);
			// The listener is replaced on every broadcast. Only releasing the thumb does work; the
			// other two callbacks are empty.
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Maps the thumb back to player time. For example, progress 25 of 100 with
					// total 200000 gives 50000. That time is sent with tag true and the current
					// path, title and id.
					int nowDate=(seekbar.getProgress()*totalTimer)/seekbar.getMax();
					pro_time.setText(StringTools.getTimeStr4Number(nowDate) + "/" + StringTools.getTimeStr4Number(totalTimer));
					Intent mediaIntent = new Intent(
							"com.garlevel.sjdb");
					mediaIntent.putExtra("path", path);
					mediaIntent.putExtra("title", title);
					mediaIntent.putExtra("newsId", newsID);
					mediaIntent.putExtra("time", nowDate);
					mediaIntent.putExtra("tag", true);
					sendBroadcast(mediaIntent);
					Tools.log("onStopTrackingTouch");
					return;
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
					return;
				}
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					return;
				}
			});
		}
	}

	/**
	 * 菜单对话框
	 */
	private void alertMenuDialog() {
		// The dialog is shown first, and then its window content, bottom gravity, transparent
		// background and full-width layout are applied.
		menuDialog = new Dialog(this);
		menuDialog.show();
		Window window = menuDialog.getWindow();
		window.setContentView(R.layout.news_detail_menu_layout);
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		Tools.getScreenWidth(this);// 取屏幕宽度
		// 获取窗口参数对象以修改对话框的布局设置
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置背景透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		lp.width = PublicValue.WIDTH;
		// 设置对话框的宽度为屏幕宽度
		window.setAttributes(lp);
		RangeBar bar = (RangeBar) window.findViewById(R.id.font_size);
		// The left thumb index is 2 minus fontSize and the right thumb stays at 2, so the medium
		// size 1 puts the left thumb at 1.
		bar.setThumbIndices(2-fontSize, 2);
		Button collect = (Button) window.findViewById(R.id.collect);
		Button copyUrl = (Button)window.findViewById(R.id.copy_url);
		bar.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {			
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				// Inverts the index back to a size: left index 0 gives size 2, small. The page is
				// told the new size, and the name and size are saved under FONT_SIZE for
				// initSavedFontSize on the next open.
				webView.loadUrl("javascript:setFontSize("+(2-leftThumbIndex)+")");
				Map<String, String> map = new HashMap<String, String>();
				String fontName = "";
				int size = 2-leftThumbIndex;
				switch (size) {
				case 0:
					fontName="大";
					break;
				case 1:
					fontName="中";
					break;
				case 2:
					fontName="小";
					break;
				default:
					break;
				}
				map.put("name",fontName);
				map.put("size",size+"");
				SharedPreferencesTools.setValue(VoiceNewsDetailActivity.this, map, "FONT_SIZE");
			}
		});
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SqlHleper helper = new SqlHleper();				
				// Saves the loaded news object locally as a favourite; the success toast is shown
				// without checking a result.
				helper.addCollect(news, VoiceNewsDetailActivity.this);
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				menuDialog.cancel();
			}
		});
		copyUrl.setOnClickListener(new OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {				
				try{
				    // Below Honeycomb the legacy text clipboard is used, otherwise a plain-text
				    // ClipData. Both copy the same BASEURL plus newsid link, and any exception is
				    // ignored.
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				        ClipboardManager c = (ClipboardManager) 
				        getSystemService(Context.CLIPBOARD_SERVICE);
				        c.setText(PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+newsID);
				    } else {
				        android.content.ClipboardManager c = (android.content.ClipboardManager) 
				        getSystemService(Context.CLIPBOARD_SERVICE); 
				        android.content.ClipData cd = android.content.ClipData.newPlainText("url", PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+newsID);
				        c.setPrimaryClip(cd);
				    }
				    Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
				}catch(Exception e){}
				menuDialog.cancel();
			}});
	}
	
	
	/**
	 * 回复对话框
	 */
	private void alertInputDialog(){
			// Commenting requires a logged-in user; otherwise the login screen opens and no dialog
			// is shown.
			if(PublicValue.USER!=null){
				replyDialog = new Dialog(VoiceNewsDetailActivity.this);
				replyDialog.show();
				Window window = replyDialog.getWindow();
				window.setContentView(R.layout.reply_layout);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				final EditText editText = (EditText) window.findViewById(R.id.edit);
				ImageView cancel = (ImageView) window.findViewById(R.id.cancel);
				ImageView save = (ImageView) window.findViewById(R.id.save);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						replyDialog.cancel();
					}
				});
						
				save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String commentStr=editText.getText().toString();
						// Empty text or more than 200 characters shows a toast and keeps the
						// dialog open. Valid text starts the post and closes the dialog at once,
						// and the result toast arrives later through MHandler.
						if(commentStr==null||"".equals(commentStr)){
							Toast.makeText(getApplicationContext(), "请填写评论回内", Toast.LENGTH_SHORT).show();
						}else{
							if(commentStr.length() > 200){
								Toast.makeText(getApplicationContext(), "评论字数应小于200字", 
											Toast.LENGTH_SHORT).show();
							}else{
								if(PublicValue.USER!=null){
									new PostCommentThread(newsID,clickedReplyId,
											PublicValue.USER.getId(),editText.getText().toString(),"").start();
								}
								replyDialog.cancel();
							}
						}
					}
				});
			}else{
				callLoginActivity();
			}
	}
	
	/**
	 * 把文章写入到网页
	 */
	private class GetData extends AsyncTask<Object, Object, Integer> {
		private boolean isSupported = false;
		@Override
		protected void onPreExecute() {
			//生成对话框
			if(loadDialog ==null){
				loadDialog = MyDialog.createLoadingDialog(VoiceNewsDetailActivity.this,"新闻加载中……");
			}
			loadDialog.show();
		}
		@Override
		protected Integer doInBackground(Object... params) {
			// -1 stands for an anonymous reader in the server calls.
			int memberid = -1;
			if(PublicValue.USER!=null){
				memberid = PublicValue.USER.getId();
			}
			if(newsID > 0){
				newsJson = server.getNewsDetail(newsID, memberid , PublicValue.HARDID);
			}else{
				newsJson = server.getLateReadPaper( memberid,PublicValue.HARDID);
			}
			try {
				// Only ret 1 counts as success. Then the data field is parsed into NewsPub, newsID
				// takes the server's id and the local support status is looked up before the task
				// waits 500 ms. Any parse or other exception yields 0.
				JSONObject json = new JSONObject(newsJson);
				int ret = json.getInt("ret");
				if(ret ==1){
					news = new Gson().fromJson(json.getString("data"), NewsPub.class);
					newsID = news.getId();
					isSupported = getNewsSupportStatusByMobile();
					Thread.sleep(500);
					return 1;
				}else{
					return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// On 1, the buttons are wired, the first audio file becomes the play path, the review
			// count is shown only when positive, and the raw JSON, font size and support flag go
			// to the page's initHtml. On anything else, only a failure toast is shown.
			loadDialog.cancel();
			switch (result) {
			case 1:
				play.setOnClickListener(new Click());
				stop.setOnClickListener(new Click());
				menu.setOnClickListener(new Click());
				share.setOnClickListener(new Click());
				commentCount.setOnClickListener(new Click());
				if (news.getListaudio() != null && news.getListaudio().size() > 0) {
					List<NewsFile> voiceList = news.getListaudio();
					// Example: file path "/audio" and name "x.mp3" give "/audio/x.mp3".
					path = voiceList.get(0).getFilePath()+"/"+voiceList.get(0).getFileName();
					title = news.getTitle();
				}
				//评论数
				if(news.getNewsPubExt().getReviewcount()>0){
					commentNumber.setText(news.getNewsPubExt().getReviewcount()+"");
				}
				webView.loadUrl("javascript:initHtml("+newsJson +", " + fontSize+", "+ isSupported + ")");
				break;
			default:
				Toast.makeText(getApplicationContext(), "获取新闻失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		/**
		 * The item counts as supported when a local NewsSupport row exists for newsID; a database
		 * error counts as not supported.
		 */
		private boolean getNewsSupportStatusByMobile(){
			NewsSupportDAO dao = new NewsSupportDAO(getBaseContext());
			NewsSupport newsSupport;
			boolean flag = false;
			try {
				newsSupport = dao.findByNewsId(newsID);
				if(newsSupport!=null){
					flag = true;
				}
			} catch (DbException e) {}
			return flag;
		}
	}
	
	/**
	 * The page calls these methods from the WebView's bridge thread, not the UI thread. Work that
	 * touches the UI is routed through mHandler or runOnUiThread.
	 */
	private class JSInterface {
		Share share= new Share(VoiceNewsDetailActivity.this);
		@JavascriptInterface
		public void showBigPic(String src) {
			Message msg = new Message();
			msg.what = ACTION_SHOW_BIG_PIC;
			Bundle b = new Bundle();
			b.putString("imgSrc", src);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
		
		/*播放视频*/
		@JavascriptInterface
		public void playVideo(String url){
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);
		}
		
		/*评论功能*/
		@JavascriptInterface
		public void comment(final String replyId) {
			// The page calls in on its own thread; the dialog is built on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// A replyId that is not numeric throws NumberFormatException here on the UI
					// thread.
					clickedReplyId = Integer.parseInt(replyId);//设置回复评论的ID
					alertInputDialog();
				}
			});
		}
		
		/*调查/投票功能*/
		@JavascriptInterface
		public void userSurvey(String ids ) {
			if(PublicValue.USER==null){
				callLoginActivity();
			}else{
				if(ids!=null&&ids.length()>0){
					// The page joins option ids with "##"; they are sent comma-separated, so
					// "3##7" becomes "3,7".
					String s = ids.replace("##", ",");
					new PostVoteThread(s).start();
				}else{
					Toast.makeText(getApplicationContext(), "请选择选项", Toast.LENGTH_SHORT).show();
				}
			}
		}
			
		@JavascriptInterface
		public void share(String type){
			// Share data comes from the loaded news: the thumbnail is the face image with an "S_"
			// prefix, and the link is the same BASEURL page that the menu copies.
			share.share(news.getTitle(), 
						news.getDigest(), 
						news.getNewsPubExt().getFaceimgpath()+"/S_"+news.getNewsPubExt().getFaceimgname(), 
						PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+news.getId(),
						type);
		}
		
		@JavascriptInterface
		public void support(){
			// The like is posted on its own thread with the device UUID; errors are swallowed and
			// the page gets no feedback.
			new Thread(){
				public void run(){
					try{
						NewsServer server = new NewsServer();
						server.newsSupport(getBaseContext(), newsID, Tools.getUUID(getBaseContext()));
					}catch(Exception e){}
				}
			}.start();
		}
		
		@JavascriptInterface
		public void showHotNews(int newsId,int type,int infoType){
			// Builds a stub item holding only the id, type and info type, so that the factory can
			// choose which detail screen to open; failures are shown as a toast of the exception
			// message.
			NewsPub newsPub =new NewsPub();
			newsPub.setId(newsId);
			newsPub.getNewsPubExt().setType(type);
			newsPub.getNewsPubExt().setInfotype(infoType);
			try{
				NewsDetailActivityFactory.openActivity(newsPub, VoiceNewsDetailActivity.this);
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class Click implements OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves all buttons and tells them apart by view identity.
			if (v == back) {
				finish();
			}else if (v == play || v == stop) {
				Intent broadcast = new Intent();
				// A hidden play icon means audio is playing, so this press stops it (isStop true)
				// and shows play again; otherwise it starts playback and shows stop.
				if (play.getVisibility() == View.GONE) {
					play.setVisibility(View.VISIBLE);
					stop.setVisibility(View.GONE);
					broadcast.putExtra("isStop", true);
				} else {
					play.setVisibility(View.GONE);
					stop.setVisibility(View.VISIBLE);
					broadcast.putExtra("isStop", false);
				}
				broadcast.setAction("com.garlevel.sjdb");
				broadcast.putExtra("path", path);
				broadcast.putExtra("title", title);
				broadcast.putExtra("newsId", news.getId());
				sendBroadcast(broadcast);
			} else if (v == menu) {
					alertMenuDialog();
			}else if(v == share){
					ShareTools share = new ShareTools();
					share.showShare(false, null, VoiceNewsDetailActivity.this, news);
			}else if(v==commentCount){
				Intent intent = new Intent(VoiceNewsDetailActivity.this,NewsReviewActivity.class);
				intent.putExtra("newsId",newsID);
				intent.putExtra("title", news.getShorttitle());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Created as a field initializer during construction on the main thread, so it runs there; the
	 * bridge and worker threads send it messages to reach the UI.
	 */
	private class MHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_SHOW_BIG_PIC:
				String imgSrc= msg.getData().getString("imgSrc");
				Intent it = new Intent(VoiceNewsDetailActivity.this,ShowImageActivity.class);
				it.putExtra("imgSrc", imgSrc);
				startActivity(it);
				break;
			case ACTION_POST_COMMENT:
				boolean flag = msg.getData().getBoolean("flag");
				if(flag){
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
				}
			break;
			case ACTION_POST_VOTE:
				String s = msg.getData().getString("msg");
				Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	//回复评论
	class PostCommentThread extends Thread{
		/**
		 * uid is passed as an empty string by the reply dialog; replyId may be null when no reply
		 * target was set.
		 */
		private Integer newsID;
		private Integer memberid;
		private Integer replyId;
		private String txt;
		private String uid;
		public PostCommentThread(Integer newsID,Integer replyId,
						Integer memberid,String txt ,String uid){
			this.memberid = memberid;
			this.newsID = newsID;
			this.replyId = replyId;
			this.txt = txt;
			this.uid = uid;
		}
		@Override
		public void run() {
			NewsCommentServer server = new NewsCommentServer();
			// The boolean result is the only thing handed to MHandler, which turns it into a
			// success or failure toast.
			boolean flag = server.postComment(txt, newsID, memberid, uid, replyId);
			Message msg = new Message();
			msg.what = ACTION_POST_COMMENT;
			Bundle data = new Bundle();
			data.putBoolean("flag", flag);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
		
	}
	
	//提交投票信息
	class PostVoteThread extends Thread{
		private String voteItemIds;
		public PostVoteThread(String voteItemIds){
			this.voteItemIds = voteItemIds;
		}
		@Override
		public void run() {
			VoteServer server = new VoteServer();
			int memberid = -1;
			if(PublicValue.USER!=null){
				memberid = PublicValue.USER.getId();
			}
			// The server's JSON gives ret and msg. A parse failure substitutes ret 3 and a fixed
			// failure text, and MHandler only displays msg.
			String jsonStr = server.postItem(voteItemIds,PublicValue.HARDID,memberid);
			Message msg = new Message();
			msg.what = ACTION_POST_VOTE;
			Bundle data = new Bundle();
			
			msg.setData(data);
			try{
				JSONObject json = new JSONObject(jsonStr);
				data.putInt("ret", json.getInt("ret"));
				data.putString("msg", json.getString("msg"));
			}catch(Exception e){
				data.putInt("ret", 3);
				data.putString("msg", "投票失败");
			}
			mHandler.sendMessage(msg);
		}
		
	}
	
	//保存新闻ID
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the id resolved by GetData so that onCreate can restore it without the intent.
		outState.putInt("newsId",this.newsID);
		super.onSaveInstanceState(outState);
	}
}

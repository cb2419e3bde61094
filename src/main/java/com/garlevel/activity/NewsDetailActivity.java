/*
 * Shows one news article in a WebView page and connects that page to native actions. onCreate
 * reads the news id, loads the page URL with the member and bookmark state, and starts LoadHtml to
 * fetch the article JSON into news and newsJson; the menu, share, reply and comment buttons get
 * their listeners only once that fetch succeeds. The page calls back through JSInterface under the
 * name jsObj for comments, votes, sharing, bookmarks, likes, images and video. Network work runs
 * on plain threads that report to MHandler, which shows toasts or opens screens on the main
 * thread. The global PublicValue.USER decides whether actions go to the login screen first, and
 * fontSize is shared between the saved preference, the menu's range bar and the page script.
 */
package com.garlevel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.rangebar.RangeBar;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.garlevel.UI.MyDialog;
import com.garlevel.base.BaseActivity;
import com.garlevel.common.NewsDetailActivityFactory;
import com.garlevel.dao.NewsSupportDAO;
import com.garlevel.dataserver.NewsCommentServer;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.dataserver.VoteServer;
import com.garlevel.domain.Member;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.share.Share;
import com.garlevel.sql.domain.NewsSupport;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.ShareTools;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.reply.NewsReviewActivity;
import com.garlevel.zslj.user.LoginActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen for a single news item whose content and most controls are rendered by the web page and
 * driven through JSInterface.
 */
@SuppressLint("HandlerLeak") public class NewsDetailActivity extends BaseActivity {

	/**
	 * Id of the news item shown; every request, share link and copied URL is built from it, and 0
	 * is used when the intent carries no id.
	 */
	private int newsId=0;


	ImageView menuButton;
	Dialog menuDialog = null;
	/**
	 * Parsed article set by LoadHtml; it stays null until the fetch succeeds, which is why the
	 * buttons that read it are only wired in onPostExecute.
	 */
	NewsPub news;
	TextView commentNumber;
	ImageView shareButton;
	private LinearLayout reply;
	Dialog replyDialog;
	ImageView backButton;
	ImageView commentButton;
	private MHandler mHandler;

	Dialog loadDialog=null;
	private WebView web_content;//新闻内容

	/**
	 * Raw JSON returned by the server, kept so onActivityResult can pass it to the page's initHtml
	 * script unchanged.
	 */
	private String newsJson=null;
	
	private int fontSize = 1;//字体大小（0:大，1:中，2:小）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PublicValue.USER = Tools.getUserInfo(this);

		
		// On recreation the id comes from the state saved in onSaveInstanceState, so a restored
		// screen reloads the same item instead of relying on the intent.
		if (savedInstanceState != null) {
			newsId = savedInstanceState.getInt("newsId");
		} else {
			newsId = this.getIntent().getIntExtra("newsId", 0);
		}
		
		 mHandler = new MHandler(this);
		setContentView(R.layout.activity_news_detail);
		

		backButton = (ImageView) findViewById(R.id.back);
		menuButton = (ImageView) findViewById(R.id.menu);
		commentButton = (ImageView) findViewById(R.id.commentCount);
		commentNumber = (TextView) findViewById(R.id.commentCountNumber);
		shareButton = (ImageView) findViewById(R.id.share);
		web_content = (WebView)findViewById(R.id.web_content);
		reply = (LinearLayout)findViewById(R.id.reply);
	 	
		// initWebView needs newsId and web_content, so it must run after both are set above;
		// LoadHtml then fetches the article data separately from the page load.
		initWebView();
		initSavedFontSize();
	 	
		new LoadHtml().execute();
		
		
	}
	/**
	 * 初始化自保存的字体大小
	 */
	private void initSavedFontSize() {
		// The stored map holds the size as a string written by the range bar listener; a missing
		// map or a value that does not parse falls back to 1, the medium size.
		Map value = SharedPreferencesTools.getValue(NewsDetailActivity.this,"FONT_SIZE");
		try{
			if(value!=null){
				fontSize = Integer.parseInt((String)value.get("size"));
			}else{
				fontSize = 1;
			}
		}catch(Exception e){
			fontSize = 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Builds the page URL from the news id, the local bookmark flag and, when logged in, the
	 * member object, then attaches the bridge and the clients; updatedata calls this again to
	 * reload the page.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) private void initWebView(){
		try{
			WebSettings setting =  web_content.getSettings();  
			setting.setJavaScriptEnabled(true);  

			Member member=PublicValue.USER;
			

			//判断数据库中是否有数据
			
			boolean collected;//是否收藏
			int iscollection;
			SqlHleper helper = new SqlHleper();
			// Local database lookup of whether this item is bookmarked; the result goes to the
			// page as iscollection 1 or 0.
			collected = helper.rawquertdata(newsId, this);
			Log.i("++++++++++++",String.valueOf(collected));
			iscollection = collected?1:0;
			Log.i("+++++++++++",iscollection+"");
			//初始页面
			
			String result=null;
			if (member!=null) {
				
				// The member is serialized with Gson and URL-encoded as UTF-8 so the whole JSON
				// object fits in one query parameter, memberJSON.
				result=new Gson().toJson(member);
				
				if (result!=null) {
					result = URLEncoder.encode(result,"utf-8");
					web_content.loadUrl(PublicValue.NEWS_DETAIL+"?mediaId=1&newsId="+newsId+"&memberJSON="+result+"&iscollection="+iscollection);
					Tools.debugLog(PublicValue.NEWS_DETAIL+"?mediaId=1&newsId="+newsId+"&memberJSON="+result);
				}
				
			}
			else {
				
				web_content.loadUrl(PublicValue.NEWS_DETAIL+"?mediaId=1&newsId="+newsId+"&iscollection="+iscollection);
				Tools.debugLog(PublicValue.NEWS_DETAIL+"?mediaId=1&newsId="+newsId);
				
			}
			
			// Page scripts reach the methods of JSInterface marked @JavascriptInterface through
			// the global object jsObj.
			web_content.addJavascriptInterface(new JSInterface(), "jsObj");
			
			
			// Keeps links to the site's own hosts inside this WebView and hands all other links to
			// the system.
			web_content.setWebViewClient(new MyWebViewClient());
			
			web_content.setWebChromeClient(new WebChromeClient());
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart(){
		
		super.onStart();
		
		// Refreshed each time the screen becomes visible, so a login finished on another screen is
		// seen by later checks of PublicValue.USER.
		PublicValue.USER = Tools.getUserInfo(this);
	 	PublicValue.HARDID = SharedPreferencesTools.getValue(this,"UUID","UUID");
		backButton.setOnClickListener(new OnClick());
	}

	/**
	 * Request code 0; whatever the login screen returns, onActivityResult re-runs the page's
	 * initHtml.
	 */
	private void callLoginActivity(){
		Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		NewsDetailActivity.this.startActivityForResult(intent,0);
	}
	
	
	/**
	 * Opens the comment box, or the login screen when no user is logged in; clickedReplyId decides
	 * whether the posted text replies to a comment or to the news itself.
	 */
	private void alertInputDialog(){
		
		if(PublicValue.USER==null){
			callLoginActivity();			
		}else{
			// The dialog is shown before its window content is set, and the views are looked up
			// from that window afterwards.
			replyDialog = new Dialog(NewsDetailActivity.this);
			replyDialog.show();
			Window window = replyDialog.getWindow();
			window.setContentView(R.layout.reply_layout);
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
					// Empty text and text longer than 200 characters each show a toast and keep
					// the dialog open; only valid text is posted and closes it.
					if(commentStr==null || "".equals(commentStr)){
						Toast.makeText(getApplicationContext(), "请填写评论回内", Toast.LENGTH_SHORT).show();
					}else if(commentStr.length()>200){
						Toast.makeText(getApplicationContext(), "评论字数应小于200字", Toast.LENGTH_SHORT).show();
					}else{
						//发表评论
						if(PublicValue.USER!=null){
							// The post runs on a background thread and its result comes back
							// through MHandler as ACTION_POST_COMMENT; the uid argument is always
							// the empty string here.
							new PostCommentThread(newsId,clickedReplyId,PublicValue.USER.getId(),editText.getText().toString(),"").start();
						}
						

						replyDialog.cancel();
					}
				}
			});
		}
	}
	/**
	 * Null for a top-level comment; set from the page's comment call when replying to an existing
	 * comment.
	 */
	private Integer clickedReplyId = null;
	
	/**
	 * Bottom-aligned menu with the font size bar, bookmark and copy-link buttons, sized to the
	 * width in PublicValue.WIDTH.
	 */
	private void alertMenuDialog(){
		menuDialog = new Dialog(NewsDetailActivity.this);
		menuDialog.show();
		// 设置窗口宽高
		Window menuWindow = menuDialog.getWindow();
		menuWindow.setContentView(R.layout.news_detail_menu_layout);
        menuWindow.setGravity(Gravity.BOTTOM);
        menuWindow.getDecorView().setPadding(0, 0, 0, 0);
        Tools.getScreenWidth(this);
        WindowManager.LayoutParams lp = menuWindow.getAttributes();
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		 lp.width = PublicValue.WIDTH;
		 menuWindow.setAttributes(lp);
		 RangeBar bar = (RangeBar)menuWindow.findViewById(R.id.font_size);
		 // The bar's left thumb index is 2 minus fontSize, so the saved medium size 1 puts the
		 // left thumb at index 1 and the right thumb is fixed at index 2.
		 bar.setThumbIndices(2-fontSize, 2);
		Button collect = (Button) menuWindow.findViewById(R.id.collect);
		Button copy = (Button) menuWindow.findViewById(R.id.copy_url);
		/**
		 * 字体大小
		 */
		bar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				// Converts the thumb index back to a size and applies it in the page at once; for
				// example, dragging the left thumb to index 0 gives size 2, stored with the small
				// label.
				web_content.loadUrl("javascript:setFontSize("+(2-leftThumbIndex)+")");
				Map<String, String> map = new HashMap<String, String>();
				String fontName = "";
				int size = 2-leftThumbIndex;
				switch(size){
				case 0:
					fontName = "大";
					break;
				case 1:
					fontName = "中";
					break;
				case 2:
					fontName = "小";
					break;
				}
				map.put("name", fontName);
				map.put("size", size+"");
				// Saves both the label and the size as strings under FONT_SIZE, the same key
				// initSavedFontSize reads on the next start.
				SharedPreferencesTools.setValue(NewsDetailActivity.this,map,"FONT_SIZE");
			}
			
  
}); 
		
          
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SqlHleper helper = new SqlHleper();
				// Bookmarks the article fetched by LoadHtml; the menu button is only wired once
				// that fetch has succeeded.
				helper.addCollect(news, NewsDetailActivity.this);
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				menuDialog.cancel();
			}
		});
		
		copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				try{
				// Devices below Honeycomb use the older text clipboard API; newer ones store a
				// plain-text ClipData labelled "url".
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager clipboardManager = (ClipboardManager)
							getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+newsId);
				}else{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
							getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData.newPlainText("url", PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+newsId);
					clipboard.setPrimaryClip(textCd);
				}
				// Any failure while copying skips the success toast, but the menu is still closed
				// below.
				Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
				}catch(Exception e){}
				menuDialog.cancel();
			}
		});
	};

	/**
	 * 异步加载新闻
	 *
	 */
	private class LoadHtml extends AsyncTask<Object,Object,Integer>{

		/**
		 * Filled from the local like record during the fetch.
		 */
		private boolean isSupported=false;

		@Override
		protected void onPreExecute() {
			// The loading dialog is created only once per activity and cancelled in onPostExecute.
			if(loadDialog==null){
				loadDialog = MyDialog.createLoadingDialog(NewsDetailActivity.this,"新闻加载中……");
			}
		}
		
		/**
		 * 从本地获取当前新闻是否点赞过
		 */
		private boolean getNewsSupportStatusByMobile(){
			boolean flag = false;
			NewsSupportDAO dao = new NewsSupportDAO(getBaseContext());
			try {
				NewsSupport newsSupport = dao.findByNewsId(newsId);
				if(newsSupport!=null){
					flag = true;
				}else{
					flag = false;
				}
			} catch (DbException e) {
				flag = false;
			}
			return flag;
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			try{
				int flag = 0;
				
				//判断是否点赞
				isSupported = getNewsSupportStatusByMobile();
				
				//获取新闻内容
				NewsServer newsServer = new NewsServer();
				// -1 stands for a guest when no member is logged in.
				int memberid = -1;
				if(PublicValue.USER!=null){
					memberid = PublicValue.USER.getId();
				}
				newsJson = newsServer.getNewsDetail(newsId, memberid, PublicValue.HARDID);
                JSONObject jsonObject = new JSONObject(newsJson);
                int ret = jsonObject.getInt("ret");
                // Only a response with ret equal to 1 is parsed into news and returns 1; any other
                // ret returns 0, and any exception, such as unparseable JSON, also returns 0.
                if(ret==1){
                	String data = jsonObject.getString("data");
        			Gson gson = new Gson();
        				news = gson.fromJson(data, NewsPub.class);
        			Thread.sleep(500);
                	flag = 1;
                }
                
        		return flag;
        	}catch(Exception e){
        		e.printStackTrace();
        		return 0;
        	}
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadDialog.cancel();
            // The menu, share, reply and comment buttons stay inactive unless loading succeeded,
            // because their handlers read news.
            if(1==result){
            	menuButton.setOnClickListener(new OnClick());
            	shareButton.setOnClickListener(new OnClick());
            	reply.setOnClickListener(new OnClick());
            	commentButton.setOnClickListener(new OnClick());
            	
            	// The count label is only updated when there is at least one review, so zero keeps
            	// the layout's default text.
            	if(news.getNewsPubExt().getReviewcount()>0){
            	commentNumber.setText(news.getNewsPubExt().getReviewcount()+"");
            	}
            }
		}

    }
	
	/**
	 * 跳转事件
	 */
	class OnClick implements View.OnClickListener{
		/**
		 * Handles all header and footer buttons by comparing the clicked view with each stored
		 * reference.
		 */
		@Override
		public void onClick(View view) {
			if(view==reply){
				
				// The reply bar always starts a top-level comment, clearing any reply target left
				// by the page.
				clickedReplyId = null;
				alertInputDialog();
				
			}else if(view==backButton){
				
				finish();			
				
			}else if(view==menuButton){
				
				alertMenuDialog();
				
			}else if(view==shareButton){
				
					ShareTools share = new ShareTools();
				  	share.showShare(false, null, NewsDetailActivity.this, news);
		           
				
			}else if(view==commentButton){
				
				Intent intent = new Intent(NewsDetailActivity.this,NewsReviewActivity.class);
				intent.putExtra("newsId", newsId);
				intent.putExtra("title", news.getShorttitle());
				startActivity(intent);	
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("newsId", newsId);
		super.onSaveInstanceState(outState);
	}

	private class JSInterface{
    	/**
    	 * Bridge whose methods are called from the page's JavaScript, which WebView runs off the
    	 * main thread, so UI work is routed through mHandler or runOnUiThread.
    	 */
    	Share share = new Share(NewsDetailActivity.this);
    	//显示大图
    	@JavascriptInterface
    	public void showBigPic(String url){
    		Message msg = new Message();
    		// Sent through the handler so ShowImageActivity is started on the main thread with the
    		// image URL as imgSrc.
    		msg.what = mHandler.ACTION_SHOW_BIG_PIC;
    		Bundle data = new Bundle();
    		data.putString("imgSrc", url);
    		
    		msg.setData(data);
    		mHandler.sendMessage(msg);
    	}
    	@JavascriptInterface
    	public void updatedata()
    	{
    		// The page calls in on its own thread; the WebView is reloaded on the UI thread.
    		runOnUiThread(new Runnable() {
    			public void run() {
    				initWebView();
    			}
    		});
    	}
    	
    	@JavascriptInterface
    	public void playVideo(String url)
    	{

			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			// The video/mp4 type makes the system offer a video player for the given URL.
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
    	}
    	
    	@JavascriptInterface
    	public void comment(final String replyId){
    		runOnUiThread(new Runnable() {
    			public void run() {
    				// The page passes the reply target as a string; it must parse as an integer
    				// before the comment box opens.
    				clickedReplyId = Integer.parseInt(replyId);
    				alertInputDialog();
    			}
    		});
    	}
    	
    	@JavascriptInterface
    	public void reback(){
    		finish();
    	}

        @JavascriptInterface
        //在线调查
    	public void userSurvey(String ids){
	        if(PublicValue.USER==null){
	        	callLoginActivity();
	        }else{
	        	if(ids!=null&&ids.length()>0){

	        		String s = ids.replace("##", ",");
	        		new PostVoteThread(s).start();

	        	}else{
	        		Toast.makeText(getApplicationContext(), "请选择选项", Toast.LENGTH_SHORT).show();
	        	}

	        }
    	}
    	
    	@JavascriptInterface
    	public void share(String platform,String title,String digest,String imgurl,Integer id){
    		String s;
    		// A missing or empty image URL falls back to the site logo under BASEURL; the shared
    		// link always points to this news item.
    		if(imgurl==null||"".equals(imgurl)){
    			s=PublicValue.BASEURL+"logo.png";
    		}else{	s=imgurl;
    		}
    		share.share(title, digest, s,
    				PublicValue.BASEURL+"lookHtmlFromTemplet.do?newsid="+newsId,
    				platform);
    	}
    	
    	@JavascriptInterface
    	public void sharenewsdetail(String platform, String Digest, String title, String Shorttitle, int id, String imgsurl)
    	{
    			ShareTools share = new ShareTools();
    			share.showhomeShare(false,null,NewsDetailActivity.this,Digest,title,Shorttitle,id,imgsurl);
    			
    	}
    	
    	@JavascriptInterface
    	public void newsdtailcollect(String json)
    	{
    		Tools.debugLog(json);
    		Gson gson = new Gson();
    		// The page sends the full item as JSON, parsed with Gson into the object stored as a
    		// bookmark.
    		NewsPub collectedNews = gson.fromJson(json, NewsPub.class);

    		
    		SqlHleper helper = new SqlHleper();
    		helper.addCollect(collectedNews, NewsDetailActivity.this);
    		Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
			
    		
    	}
    	
    	@JavascriptInterface
    	public void newsdtaildelete(int newsid,int stype)
    	{

    		
    		SqlHleper helper = new SqlHleper();
    		// Removes the bookmark matching both the id and the type given by the page.
    		helper.deleteNews(newsid,stype, NewsDetailActivity.this);
    		Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
    			
    	}

        @JavascriptInterface
    	public void support(){
        	// The like request runs on its own thread, and any exception from it is discarded.
        	new Thread(){
    		public void run(){

            		try{
            			
            		
    		
    		NewsServer newsServer = new NewsServer();
    		newsServer.newsSupport(NewsDetailActivity.this,newsId, Tools.getUUID(NewsDetailActivity.this));

            		}catch(Exception e)
            		{}

    		}
    		}.start();
    	}

        @JavascriptInterface
    	public void showHotNews(int newsId,int type,int infoType){
    		// Builds an object with only the id, type and info type so the factory can choose
    		// which detail screen to open; a failure shows its message as a toast.
    		NewsPub news = new NewsPub();
    		news.setId(newsId);
    		news.getNewsPubExt().setType(type);
    		news.getNewsPubExt().setInfotype(infoType);


    		try {
    			
    			NewsDetailActivityFactory.openActivity(news,NewsDetailActivity.this);
			} catch (Exception e) {

				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

			}
    	}

        /**
         * Lets the page ask for login; nothing happens when a user is already logged in.
         */
        @JavascriptInterface
        //检测是否登录，如果未登录跳转到登录
        public void Logon() {
            if(PublicValue.USER==null){
                callLoginActivity();
            }
        }
    	
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-initializes the page with the stored article JSON and the current font size after
		// returning from another screen, such as login.
		web_content.loadUrl("javascript:initHtml("+newsJson+", "+fontSize+")");
	}
	/**
	 * Posts one comment off the main thread and reports success or failure to MHandler.
	 */
	class PostCommentThread extends Thread{

		private String txt;
		private Integer memberid;
		private Integer newsId;
		private Integer replyId;
		private String uid;

		public PostCommentThread(Integer newsId,Integer replyId,Integer memberId,String txt,String uid){

			this.memberid=memberId;
			this.newsId=newsId;
			this.replyId = replyId;
			this.txt=txt;
			this.uid=uid;
		}

		@Override
		public void run(){
			NewsCommentServer server = new NewsCommentServer();
			boolean flag = server.postComment(txt, newsId,memberid,uid,replyId);
			Message msg = new Message();
			msg.what = mHandler.ACTION_POST_COMMENT;
			Bundle data = new Bundle();
			data.putBoolean("flag", flag);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the selected vote options with the device id and member id, or -1 for a guest, and
	 * reports the server's ret and msg to MHandler.
	 */
	class PostVoteThread extends Thread{

		private String voteItemIds;


		public PostVoteThread(String voteItemIds){

			this.voteItemIds = voteItemIds;
		}

		@Override
		public void run(){
			VoteServer server = new VoteServer();
			int memberid=-1;
			if(PublicValue.USER!=null){
				memberid = PublicValue.USER.getId();
			}
			String jsonStr = server.postItem(voteItemIds,PublicValue.HARDID,memberid);
			Message msg = new Message();
			msg.what = mHandler.ACTION_POST_VOTE;
			Bundle data = new Bundle();
			msg.setData(data);
			try{
				JSONObject json = new JSONObject(jsonStr);
				data.putInt("ret", json.getInt("ret"));
				data.putString("msg", json.getString("msg"));
			}catch(Exception e){
				// An unparseable reply becomes ret 3 with a failure message, so the handler always
				// has a message to show.
				data.putInt("ret", 3);
				data.putString("msg", "投票失败");
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 设置webViewClient，站内链接不通过系统打开
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);

				// Returning false lets the WebView load site links itself; any other link goes to
				// an ACTION_VIEW intent and returns true, even when no app can open it.
				if(isSiteUrl(url)){
					return false;
				}
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}catch(Exception e){
				}
				return true;

		}

		/**
		 * Accepts only http or https URLs whose host equals, ignoring case, the host of
		 * NEWS_DETAIL or BASEURL; null URLs, URLs without a host and other schemes are rejected.
		 */
		private boolean isSiteUrl(String url){
			if(url==null){
				return false;
			}
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if(host==null || scheme==null
					|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))){
				return false;
			}
			String detailHost = Uri.parse(PublicValue.NEWS_DETAIL).getHost();
			String baseHost = Uri.parse(PublicValue.BASEURL).getHost();
			return host.equalsIgnoreCase(detailHost) || host.equalsIgnoreCase(baseHost);
		}

	}


	/**
	 * Static with a weak reference so queued messages do not keep the activity alive; it runs on
	 * the thread that created it, the main thread in onCreate.
	 */
	private static class MHandler extends Handler {


		/**
		 * Message codes 1 to 3, used by the comment thread, the vote thread and the image request
		 * from the page.
		 */
		private final int ACTION_POST_COMMENT=1;
		private final int ACTION_POST_VOTE=2;
		private final int ACTION_SHOW_BIG_PIC=3;

		WeakReference<NewsDetailActivity> mActivity;

		MHandler(NewsDetailActivity activity) {
			mActivity = new WeakReference<NewsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case ACTION_POST_COMMENT:
				boolean flag = msg.getData().getBoolean("flag");
				if(flag){
					Toast.makeText(mActivity.get(), "评论成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mActivity.get(), "评论失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case ACTION_POST_VOTE:

				// The vote toast shows the server's message text, or the failure text set by
				// PostVoteThread when parsing failed.
				String info = msg.getData().getString("msg");
				Toast.makeText(mActivity.get(), info, Toast.LENGTH_SHORT).show();

				break;
			case ACTION_SHOW_BIG_PIC:
				String url = msg.getData().getString("imgSrc");
				Intent intent = new Intent(mActivity.get(),ShowImageActivity.class);
				intent.putExtra("imgSrc", url);
				mActivity.get().startActivity(intent);

				break;

			}

		}
	}

}

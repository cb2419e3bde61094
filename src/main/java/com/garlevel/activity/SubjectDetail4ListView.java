/*
 * Shows one subject's news as a paged pull-to-refresh list whose first row is the subject's cover
 * image and summary. The subject id, title, cover URL and summary come from the launching intent
 * or, after recreation, from the saved bundle. The first onStart and each pull-down call
 * onRefresh, which resets the paging cursor, and pull-up calls onLoadMore. Both start LoadData,
 * which fetches a page off the main thread and then rebuilds or extends mList. The adapter reads
 * mList by position and draws either a cover row or a news row by the item's type, and taps open a
 * detail screen or another instance of this screen.
 */
package com.garlevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsPub;
import com.garlevel.domain.NewsPubExt;
import com.garlevel.hljshb.R;
import com.garlevel.tools.BitmapTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SubjectDetail4ListView extends Activity implements XListView.IXListViewListener{
	private Button backBtn;
	private XListView mListView;
	private TextView title;
	/**
	 * Subject id sent to the server as the list filter; it is read from the "newsId" extra, so a
	 * tapped item's id becomes the child screen's sid.
	 */
	private int sid;
	private String titleValue;
	private String subjectFaceImage;
	private String subjectSummary;
	
	/**
	 * Paging cursor: -1 means start from the top, and after each load it holds the id of the last
	 * row in mList, which is sent as the start of the next page.
	 */
	private int startid = -1;
	/**
	 * Number of items requested per page.
	 */
	private int count = 10;
	private List<NewsPub> mList = new ArrayList<NewsPub>();// 保存新闻列表数据
	/**
	 * Time of the last refresh; onRefresh shows the interval from it to now, then moves it to now.
	 */
	private long flushTime;// 列表刷新时间
	private Adapter mAdapter;// 列表适配器
	/**
	 * Set by the Adapter constructor, so the adapter must be built before any row is drawn.
	 */
	private LayoutInflater mInflater;// 布局显示
	/**
	 * Only the first onStart loads data, so coming back from a detail screen keeps the current
	 * list and scroll position.
	 */
	private boolean isFirst = true;// 是否是第一次执行onStart方法的标记
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.subject_detail_listview_layout);
		// After recreation the four keys written by onSaveInstanceState are read back; otherwise
		// the intent extras supply them, with sid defaulting to 0.
		if(savedInstanceState != null){
			sid = savedInstanceState.getInt("newsId");
			titleValue = savedInstanceState.getString("title");
			subjectFaceImage = savedInstanceState.getString("faceImage");
			subjectSummary = savedInstanceState.getString("summary");
		}else {
			sid = this.getIntent().getExtras().getInt("newsId", 0);
			titleValue = this.getIntent().getExtras().getString("title");
			subjectFaceImage = this.getIntent().getExtras().getString("faceImage");
			subjectSummary = this.getIntent().getExtras().getString("summary");
		}
		
		backBtn = (Button) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(titleValue);
		mListView = (XListView) this.findViewById(R.id.listView);
		mListView.setPullLoadEnable(true);//设置是否加载
		mListView.setPullRefreshEnable(true);//设置是否刷新
		mListView.setXListViewListener(this);
		
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		
		this.initEvent();
	}
	
	private void initEvent(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Click positions are one ahead of mList indexes here, so position 1 maps to
					// mList index 0.
					NewsPub news = mList.get(position - 1);
					// The cover row has type -3, so this test makes taps on it do nothing.
					if(news.getNewsPubExt().getType() >= 0) {
						Intent intent;
						NewsPubExt ext = news.getNewsPubExt();
						// A subject item reopens this activity; its digest and its medium-size
						// cover URL become the new screen's header row, and its id, added below,
						// becomes the new sid.
						if(ext.getInfotype() == PublicValue.NEWS_TAG_SUBJECT){//如果是专题，则跳转到另外一个专题界面
							intent = new Intent(SubjectDetail4ListView.this, SubjectDetail4ListView.class);
							intent.putExtra("title", news.getTitle());
							intent.putExtra("summary", news.getDigest());
							intent.putExtra("faceImage", ext.getFaceimgpath() + PublicValue.IMG_SIZE_M + ext.getFaceimgname());
						}else {
							// Audio and image items get their own detail screens; video and every
							// other type both go to NewsDetailActivity.
							if(ext.getType() == PublicValue.NEWS_STYLE_AUDIO){//语音新闻
								 intent = new Intent(SubjectDetail4ListView.this, VoiceNewsDetailActivity.class);
							}else if(ext.getType() == PublicValue.NEWS_STYLE_IMG){//图片新闻
								intent = new Intent(SubjectDetail4ListView.this, ImgNewsDetailActivity.class);
							}else if(ext.getType() == PublicValue.NEWS_STYLE_VIDEO){
								intent = new Intent(SubjectDetail4ListView.this, NewsDetailActivity.class);
							}else{//普通新闻
								 intent = new Intent(SubjectDetail4ListView.this, NewsDetailActivity.class);
							}
						}
						// Every branch passes the item's id under "newsId".
						intent.putExtra("newsId", news.getId());
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(isFirst){
			// Seeding flushTime with now makes the first refresh report an interval of about zero.
			flushTime = (new Date()).getTime();// 设置时间
			onRefresh();// 开始加载数据
		}
		isFirst = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("newsId", sid);
		outState.putString("title", titleValue);
		outState.putString("faceImage", subjectFaceImage);
		outState.putString("summary", subjectSummary);
	}

	@Override
	public void onRefresh() {//刷新
		// Resetting the cursor makes the next LoadData treat its result as a first page, so the
		// list is cleared and the cover row is added again.
		startid = -1;
		long now = (new Date()).getTime();
		String timeStr = Tools.getTimeInterval(flushTime, now);
		mListView.setRefreshTime(timeStr);
		flushTime = now;
		new LoadData().execute(100);
	}

	@Override
	public void onLoadMore() {//加载更多
		// Keeps startid as the previous load left it, so the server continues after the last row
		// shown.
		new LoadData().execute(100);
	}
	
	/**
	 * 刷新和加载的后续收尾工作
	 */
	public void stopLoad(){
		// Both are stopped because either gesture may have started the load.
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	
	/**
	 * 异步加载新闻列表数据
	 */
	private class LoadData extends AsyncTask<Object, Integer, Integer>{
		
		private List<NewsPub> tempList;

		@Override
		protected void onPreExecute() {
			// The list is disabled while a request runs and enabled again in onPostExecute
			// whatever the result.
			mListView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			NewsServer newsServer = new NewsServer();
			// Runs on a worker thread with sid, count and startid as they are when it starts; it
			// returns -1 when the server gives null, 0 for an empty page and 1 when there are
			// rows.
			tempList = newsServer.getNewsListBySubjectId(sid, count, startid);
			if(tempList == null){//网络问题
				return -1;
			}else if(tempList.size() <= 0){//列表数据为空
				return 0;
			}else{//正常
				return 1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case -1:
				Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), R.string.noMoreData, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// First page: the old rows are dropped and a synthetic cover row goes in front,
				// with the full cover URL in faceimgpath, an empty faceimgname, the summary as
				// body and type -3 so the adapter draws it as the header.
				if(startid <= 0){//第一次加载数据
					mList.clear();//清空列表数据
					mAdapter.notifyDataSetChanged();
					NewsPub news = new NewsPub();
					news.getNewsPubExt().setFaceimgname("");
					news.getNewsPubExt().setFaceimgpath(subjectFaceImage);
					news.getNewsPubExt().setType(-3);
					news.setBody(subjectSummary);
					mList.add(news);
				}
				mList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// Example: if the last appended item has id 41, the next onLoadMore asks for the page
			// after 41; on an error or an empty page the list is unchanged, so startid is
			// recomputed to the same last row.
			if(mList != null && mList.size() > 0){
				startid = mList.get(mList.size() - 1).getId();
			}
			
			stopLoad();
			mListView.setEnabled(true);
		}
	}
	
	/**
	 * 列表适配器
	 */
	private class Adapter extends BaseAdapter{
		
		private AnimateFirstDisplayListener mListener = new AnimateFirstDisplayListener();
		private AnimateFaceDisplayListener mFaceListener = new AnimateFaceDisplayListener();

		private ImageLoader mImageLoader;
		private DisplayImageOptions mOptions;
		public Adapter(){
			mInflater = LayoutInflater.from(SubjectDetail4ListView.this);
			mImageLoader = ImageLoader.getInstance();
			// Every image uses one placeholder while loading, for an empty URI and on failure, is
			// cached in memory and on disc, and the zero corner radius leaves it unrounded.
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_start_error).showImageForEmptyUri(R.drawable.image_start_error).showImageOnFail(R.drawable.image_start_error)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from mList directly rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			//分类标识（0表示新闻列表项，1表示专栏封面图片）
			NewsPub news = mList.get(position);
			// Negative types, here only the -3 cover row, give view type 1 and all others give 0,
			// so a recycled view is only handed back to the builder that made it.
			return news.getNewsPubExt().getType() < 0 ? 1 : 0; 
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = this.getItemViewType(position);
			if(type == 0){
				return getItemView(position, convertView, parent);
			}else{
				return getFaceItemView(position, convertView, parent);
			}
		}
		
		/**
		 * 获取专栏列表头部图文
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		private View getFaceItemView(int position, View convertView, ViewGroup parent){
			NewsPub news = mList.get(position);
			FaceImageHolder holder;
			// A fresh row keeps its views in a holder; setTag below attaches it, so a recycled
			// view can hand it back.
			if(convertView == null){
				holder = new FaceImageHolder();
				convertView = mInflater.inflate(R.layout.list_item_face_img_layout, null);
				holder.faceImg = (ImageView) convertView.findViewById(R.id.subjectFaceImage);
				holder.summary = (TextView) convertView.findViewById(R.id.subjectSummary);
			}else{
				holder = (FaceImageHolder) convertView.getTag();
			}
			
			//加载封面头图
			String faceUrl = news.getNewsPubExt().getFaceimgpath();
			// The cover path already holds the full URL, so it is passed as is; mFaceListener
			// crops and sizes the image when it arrives.
			mImageLoader.displayImage(faceUrl, holder.faceImg, mOptions, mFaceListener);

			// Two ideographic spaces indent the first line of the summary.
			holder.summary.setText("　　" + news.getBody());
			
			convertView.setTag(holder);
			return convertView;
		}
		
		private View getItemView(int position, View convertView, ViewGroup parent){
			NewsPub news = mList.get(position);
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.news_list, null);
				holder.comment = (TextView) convertView.findViewById(R.id.newsCommen);
				holder.title = (TextView) convertView.findViewById(R.id.newsTitle);
				holder.digest = (TextView) convertView.findViewById(R.id.newsDigest);
				holder.faceImg = (ImageView) convertView.findViewById(R.id.newsPic);
				holder.newsTag = (TextView) convertView.findViewById(R.id.newsTag);
				holder.news_comment = (LinearLayout) convertView.findViewById(R.id.news_commen);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// The comment-count block is hidden when the review count is 0.
			if (news.getNewsPubExt().getReviewcount()==0){
				holder.news_comment.setVisibility(View.GONE);
			}else {
				holder.news_comment.setVisibility(View.VISIBLE);
			}
			
			holder.comment.setText(news.getNewsPubExt().getReviewcount()+"");
			// The short title goes through Tools.cutString with bounds 0 and 13; with no digest,
			// the body is cut with bounds 0 and 50 instead.
			holder.title.setText(Tools.cutString(news.getShorttitle(), 0, 13));
			if(news.getDigest()==null||"".equals(news.getDigest())){
				holder.digest.setText(Tools.cutString(news.getBody(), 0, 50));
			}else{
				holder.digest.setText(news.getDigest());
			}
			//加载图片
			if(news.getNewsPubExt().getFaceimgname()!=null && !"".equals(news.getNewsPubExt().getFaceimgname()) && news.getNewsPubExt().getFaceimgpath()!=null && !"".equals(news.getNewsPubExt().getFaceimgpath())){
				holder.faceImg.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(PublicValue.IMAGE_SERVER_PATH + news.getNewsPubExt().getFaceimgpath() + PublicValue.IMG_SIZE_S + news.getNewsPubExt().getFaceimgname(), holder.faceImg, mOptions,mListener);
			}else{
				holder.faceImg.setVisibility(View.GONE);
			}
			//标签
			switch (news.getNewsPubExt().getInfotype()) {
			case PublicValue.NEWS_TAG_COMMON:
				holder.newsTag.setVisibility(View.INVISIBLE);
				break;
			case PublicValue.NEWS_TAG_CREATE://原创
				holder.newsTag.setText("原创");
				holder.newsTag.setVisibility(View.VISIBLE);
				break;
			case PublicValue.NEWS_TAG_SUBJECT://专题
				holder.newsTag.setText("专题");
				holder.newsTag.setVisibility(View.VISIBLE);
				break;
			default:
				holder.newsTag.setVisibility(View.INVISIBLE);
				break;
			}
			convertView.setTag(holder);
			return convertView;
		}
		
		private class FaceImageHolder{
			public ImageView faceImg;
			public TextView summary;
		}
		
		private class Holder{
			public TextView comment;//评论数
			public TextView title;//标题
			public TextView digest;//内容简介
			public ImageView faceImg;//列表图片
			public TextView newsTag;//标签
			public LinearLayout news_comment;
		}
		
		private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * URIs already faded in by this adapter; each distinct URI stays for the adapter's
			 * lifetime, so a row scrolled back into view shows its image without the 500 ms fade.
			 */
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
		private class AnimateFaceDisplayListener extends SimpleImageLoadingListener {

			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					// The loaded bitmap is cropped with BitmapTools.cutBitmap and the view gets
					// Tools.getLinearLayoutParams for PublicValue.WIDTH, both with factor 0.5,
					// replacing what the loader put there.
					LinearLayout.LayoutParams layoutParam = Tools.getLinearLayoutParams(PublicValue.WIDTH, 0.5F);
					ImageView imageView = (ImageView) view;
					Bitmap bm = BitmapTools.cutBitmap(loadedImage, 0.5F);
					imageView.setImageBitmap(bm);
					imageView.setLayoutParams(layoutParam);
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	}
}

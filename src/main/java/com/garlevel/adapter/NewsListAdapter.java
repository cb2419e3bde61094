/*
 * Binds a list of news items to one of four row layouts, chosen from each item's type: a swipeable
 * image carousel with page dots and caption, a plain news row, a three-picture row, and a grid of
 * leader attendance entries. getView asks getItemViewType for the row kind, inflates and
 * initialises a holder only when no recycled view is passed in, and otherwise reads the holder
 * back from the view's tag before the matching show method fills it. Images load through the
 * shared ImageLoader with one set of display options, and a static listener fades in each URI on
 * its first display only.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevel.domain.Leader;
import com.garlevel.domain.NewsFile;
import com.garlevel.domain.NewsPub;
import com.garlevel.domain.RunImage;
import com.garlevel.hljshb.R;
import com.garlevel.tools.BitmapTools;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于设置新闻列表的适配器数据
 */

public class NewsListAdapter extends BaseAdapter {
	/**
	 * Android requires every value from getItemViewType to be below this count; the types used are
	 * 0, 1, 2 and 5, so 6 covers indices 0 to 5.
	 */
	public static final int TYPENUMBER = 6;

	Context context;
	List<NewsPub> list;
	ImageLoader imageLoader = null;

	DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Dot views of the carousel most recently bound by showRunImage, indexed by page; the page
	 * listener reads this field, not the holder.
	 */
	List<ImageView> pointers;

	/**
	 * Index of the dot currently drawn as selected, so onPageSelected knows which one to reset.
	 */
	int currentPoint;

	LayoutInflater layoutInflater;

	/**
	 * Caption view of the most recently bound carousel, updated by the page listener on each page
	 * change.
	 */
	TextView imageState;

	List<RunImage> runImages;

	List<Leader> listLeader;

	public NewsListAdapter(Context context, List<NewsPub> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		// The same placeholder drawable is shown while loading, for an empty URI and on failure,
		// so passing "" to displayImage leaves that placeholder in the view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_start_error).showImageForEmptyUri(R.drawable.image_start_error)
				.showImageOnFail(R.drawable.image_start_error).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of throwing.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView always comes from a row of the same view type, because
	 * getViewTypeCount and getItemViewType tell the list how to pool views; this is what makes the
	 * getTag casts below match.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsWordHolder holder = null;
		RunImageHolder runholder = null;
		ADHolder adholder = null;
		LeaderHolder leaderHolder = null;
		int viewType = getItemViewType(position);
		// Only a fresh view is inflated and its child views looked up; init methods store the
		// holder in the tag, and each show method stores it again.
		if (convertView == null) {
			if (viewType == 0) {
				runholder = new RunImageHolder();
				convertView = layoutInflater.inflate(R.layout.run_img_itme, null);
				initRunImage(convertView, runholder);
			} else if (viewType == 2) {
				convertView = layoutInflater.inflate(R.layout.news_list_ad_item, null);

				adholder = new ADHolder();
				initImgNews(convertView, adholder);
			} else if (viewType == 1) {// 默认的新闻
				convertView = layoutInflater.inflate(R.layout.news_list, null);
				holder = new NewsWordHolder();
				initCommonNews(convertView, holder);
			} else if (viewType == 5) {
				convertView = layoutInflater.inflate(R.layout.list_item_leader_layout, null);
				leaderHolder = new LeaderHolder(); // 领导出席表格
				initLeaderTable(convertView, leaderHolder);
			}
		} else {
			if (viewType == 0)
				runholder = (RunImageHolder) convertView.getTag();
			else if (viewType == 1)
				holder = (NewsWordHolder) convertView.getTag();
			else if (viewType == 2)
				adholder = (ADHolder) convertView.getTag();
			else if (viewType == 5)
				leaderHolder = (LeaderHolder) convertView.getTag(); // 领导出席表格
		}
		if (viewType == 0)
			showRunImage(convertView, runholder, position);
		else if (viewType == 1)
			showCommonNews(convertView, holder, position);
		else if (viewType == 2)
			showImgNews(convertView, adholder, position);
		else if (viewType == 5)
			showLeaderTable(convertView, leaderHolder, position);
		return convertView;
	}

	/**
	 * 显示领导出席
	 */
	public void showLeaderTable(View convertView, LeaderHolder leaderHolder, int position) {
		// A new LeaderTableAdapter is built on every bind, so a recycled leader row always shows
		// the current item's list.
		NewsPub news = list.get(position);
		listLeader = news.getListLeader();
		LeaderTableAdapter adapter = new LeaderTableAdapter(listLeader, context, layoutInflater);
		leaderHolder.leaderTable.setAdapter(adapter);
		convertView.setTag(leaderHolder);
	}

	/**
	 * 初始化领导出席控件
	 * 
	 * @param convertView
	 * @param leaderHolder
	 */
	private void initLeaderTable(View convertView, LeaderHolder leaderHolder) {
		leaderHolder.leaderTable = (GridView) convertView.findViewById(R.id.leader_table);
	}

	private void initRunImage(View view, RunImageHolder holder) {
		// The carousel is full screen width and half as tall; with WIDTH 720 it becomes 720 by 360
		// pixels.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PublicValue.WIDTH, PublicValue.WIDTH / 2);
		holder.imageState = (TextView) view.findViewById(R.id.txt_gallerytitle);
		holder.viewPage = (ViewPager) view.findViewById(R.id.image_wall_gallery);
		holder.points = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
		holder.viewPage.setLayoutParams(layoutParams);
		view.setTag(holder);
	}

	private void showRunImage(View view, RunImageHolder holder, int position) {
		NewsPub news = list.get(position);
		runImages = news.getListrunimage();
		// With no images the row keeps whatever adapter, caption and dots a recycled view already
		// had.
		if (runImages == null || runImages.size() <= 0)
			return;
		RunImageViewPageAdapter runImageViewPageAdapter = new RunImageViewPageAdapter(context, runImages);
		holder.viewPage.setAdapter(runImageViewPageAdapter);
		holder.imageState.setText(runImages.get(0).getSummary());
		pointers = new ArrayList<ImageView>();
		// Clearing the old dots first keeps a recycled row from collecting one extra set of dots
		// per bind.
		holder.points.removeAllViews();
		for (int i = 0; i < runImages.size(); i++) {
			ImageView feature = new ImageView(context);
			feature.setImageResource(R.drawable.feature_point);
			holder.points.addView(feature);
			pointers.add(feature);
		}
		// The first page starts selected, matching the caption set from image 0 above.
		pointers.get(0).setImageResource(R.drawable.feature_point_cur);
		currentPoint = 0;
		// The listener below works through adapter fields rather than this holder, so it follows
		// whichever carousel showRunImage bound last.
		imageState = holder.imageState;
		holder.viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) { // 当滑动到新的引导页的时候会调用这里
				// The new page's dot is highlighted before the previous one is reset, then
				// currentPoint advances so the next change resets the right dot.
				pointers.get(position).setImageResource(R.drawable.feature_point_cur);
				pointers.get(currentPoint).setImageResource(R.drawable.feature_point);
				currentPoint = position;
				imageState.setText(runImages.get(currentPoint).getSummary());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		view.setTag(holder);
	}

	/**
	 * 初始化普通新闻控件
	 * 
	 * @param convert
	 */
	private void initCommonNews(View convert, NewsWordHolder holder) {
		holder.comment = (TextView) convert.findViewById(R.id.newsCommen);
		holder.title = (TextView) convert.findViewById(R.id.newsTitle);
		holder.digest = (TextView) convert.findViewById(R.id.newsDigest);
		holder.mark = (ImageView) convert.findViewById(R.id.newsMark);
		holder.faceImg = (ImageView) convert.findViewById(R.id.newsPic);
		holder.newsTag = (TextView) convert.findViewById(R.id.newsTag);
		holder.news_comment = (LinearLayout) convert.findViewById(R.id.news_commen);
	}

	/**
	 * 显示普通新闻
	 * 
	 * @param convertView
	 * @param holder
	 * @param position
	 */
	private void showCommonNews(View convertView, NewsWordHolder holder, int position) {
		NewsPub news = list.get(position);
		// A review count of zero hides the whole comment area; any other count is shown as text.
		if (news.getNewsPubExt().getReviewcount() == 0) {
			holder.news_comment.setVisibility(View.GONE);

		} else {
			holder.news_comment.setVisibility(View.VISIBLE);
			holder.comment.setText("" + news.getNewsPubExt().getReviewcount());
		}
		if (news.getTitle() != null || !"".equals(news.getTitle())) {
			holder.title.setText(news.getTitle());
		}
		if (news.getShorttitle() != null || !"".equals(news.getShorttitle())) {
			holder.digest.setText(news.getShorttitle());
		}

		// The literal string "null" is treated like a missing path, so such items hide the picture
		// rather than request a bad URL.
		if (news.getFaceImgPath() != null && !"".equals(news.getFaceImgPath()) && !"null".equals(news.getFaceImgPath())) {
			holder.faceImg.setVisibility(View.VISIBLE);
			// Paths from the server are relative and are joined to PublicValue.IMAGE_URL here.
			imageLoader.displayImage(PublicValue.IMAGE_URL + news.getFaceImgPath(), holder.faceImg, options,
					animateFirstListener);
		} else {
			holder.faceImg.setVisibility(View.GONE);
		}

		// This switch sets the label from the info type; the style switch after it runs second, so
		// a video item shows "视频" even when it is also original or a subject.
		switch (news.getNewsPubExt().getInfotype()) {
		case PublicValue.NEWS_TAG_COMMON:
			holder.newsTag.setVisibility(View.INVISIBLE);
			break;
		case PublicValue.NEWS_TAG_CREATE:
			holder.newsTag.setText("原创");
			holder.newsTag.setVisibility(View.VISIBLE);
			break;
		case PublicValue.NEWS_TAG_SUBJECT:
			holder.newsTag.setText("专题");
			holder.newsTag.setVisibility(View.VISIBLE);
			break;
		default:
			holder.newsTag.setVisibility(View.INVISIBLE);
			break;
		}
		switch (news.getType()) {
		case PublicValue.NEWS_STYLE_WORD:
			// Word-style items hide the label whatever the info type switch set.
			holder.newsTag.setVisibility(View.INVISIBLE);
			break;
		case PublicValue.NEWS_STYLE_VIDEO:
			holder.newsTag.setText("视频");
			holder.newsTag.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		convertView.setTag(holder);
	}

	private void initImgNews(View convert, ADHolder holder) {
		holder.ad1 = (ImageView) convert.findViewById(R.id.ad1);
		holder.ad2 = (ImageView) convert.findViewById(R.id.ad2);
		holder.ad3 = (ImageView) convert.findViewById(R.id.ad3);
		holder.adTitle = (TextView) convert.findViewById(R.id.ad_title);
		holder.text_tag=(TextView) convert.findViewById(R.id.text_tag);
	}

	private void showImgNews(View convert, ADHolder holder, int position) {
		try {
			NewsPub news = list.get(position);

			String[] imagurl = null;

			// faceImgPath holds a comma-separated list; "a.jpg,b.jpg" splits into two entries.
			if (news.getFaceImgPath() != null && !"".equals(news.getFaceImgPath())) {
				imagurl = news.getFaceImgPath().split(",");
			}

			List<NewsFile> imgs = news.getListpic();

			if (imgs == null) {
				imgs = new ArrayList<NewsFile>();

			}
			reSize(holder.ad1);
			reSize(holder.ad2);
			reSize(holder.ad3);

			if (imagurl == null) {
				reSize(holder.ad1);
				reSize(holder.ad2);
				reSize(holder.ad3);
				imageLoader.displayImage("", holder.ad1, options, animateFirstListener);
				imageLoader.displayImage("", holder.ad2, options, animateFirstListener);
				imageLoader.displayImage("", holder.ad3, options, animateFirstListener);
			} else {
				if (imagurl.length <= 0) {
					imageLoader.displayImage("", holder.ad1, options, animateFirstListener);
					imageLoader.displayImage("", holder.ad2, options, animateFirstListener);
					imageLoader.displayImage("", holder.ad3, options, animateFirstListener);
				}

				// One path fills all three slots with the same picture.
				if (imagurl.length == 1) {
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad1, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad2, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad3, options,
							animateFirstListener);
				} else if (imagurl.length == 2) {
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad1, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[1], holder.ad2, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad3, options,
							animateFirstListener);
				} else if (imagurl.length >= 3) {
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[0], holder.ad1, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[1], holder.ad2, options,
							animateFirstListener);
					imageLoader.displayImage(PublicValue.IMAGE_URL + imagurl[2], holder.ad3, options,
							animateFirstListener);
				}
			}
			holder.adTitle.setText(news.getShorttitle());	
			holder.text_tag.setText("图片");
		} catch (EnumConstantNotPresentException enumC) {
			imageLoader.displayImage("", holder.ad1, options, animateFirstListener);
			imageLoader.displayImage("", holder.ad2, options, animateFirstListener);
			imageLoader.displayImage("", holder.ad3, options, animateFirstListener);
			holder.adTitle.setText("");
		}

		convert.setTag(holder);
	}

	@Override
	public int getViewTypeCount() {
		return TYPENUMBER;
	}

	@Override
	public int getItemViewType(int position) {
		// Type -2 marks a leader attendance item; every type not listed falls back to the plain
		// news row.
		NewsPub news = list.get(position);
		switch (news.getType()) {
		case PublicValue.NEWS_STYLE_LBWORD: // 轮转图
			return 0;
		case PublicValue.NEWS_STYLE_IMG:
			return 2;
		case -2: // 领导出席
			return 5;
		default:
			return 1;// 普通新闻
		}
	}

	/**
	 * The cast needs each picture's parent to be a LinearLayout. Each slot gets a third of the
	 * screen width less 20dp, with height 0.75 of that; with WIDTH 720 and 20dp at 40px, 680 / 3 =
	 * 226 and height 169.
	 */
	private void reSize(ImageView button) {
		LinearLayout.LayoutParams rb = (LinearLayout.LayoutParams) button.getLayoutParams();
		int adWidth = (PublicValue.WIDTH - DisplayTools.dip2px(context, 20)) / 3;
		int adHeight = (int) (adWidth * 0.75);
		rb.height = adHeight;
		button.setLayoutParams(rb);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * View holders cache child lookups; each is stored as the row view's tag and read back when
	 * the row is recycled.
	 */
	class LeaderHolder {
		GridView leaderTable;
	}

	class NewsWordHolder {
		TextView comment;
		TextView title;
		TextView digest;
		ImageView mark;
		ImageView faceImg;
		TextView newsTag;
		LinearLayout news_comment;
	}

	class ADHolder {
		ImageView ad1;
		ImageView ad2;
		ImageView ad3;
		TextView text_tag;
		TextView adTitle;
	}

	class RunImageHolder {
		LinearLayout runImageLayout;
		ViewPager viewPage;
		LinearLayout points;
		TextView imageState;
	}

	/**
	 * Static, so one record of shown URIs serves every adapter instance and lasts for the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list, because the loader may call back from more than one thread;
		 * contains scans the whole list on each image.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 裁剪后显示，首次显示时淡入
			if (loadedImage == null)
				return;
			try {
				ImageView imageView = (ImageView) view;
				// The bitmap is passed to cutBitmap with 0.75, the same height-to-width ratio
				// reSize gives the picture slots.
				Bitmap bm = BitmapTools.cutBitmap(loadedImage, 0.75f);
				imageView.setImageBitmap(bm);
				// Only a URI not yet recorded fades in over 500 ms; later displays of the same
				// URI, such as on scrolling back, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			} catch (Exception e) {

			}
		}
	}

}

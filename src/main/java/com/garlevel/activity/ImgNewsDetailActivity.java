/*
 * Fetches one news item by its "newsId" extra in a background task, then pages through its
 * pictures in a ViewPager with a caption for each. LoadData reads the current user, asks
 * NewsServer for the detail JSON and parses its data field with Gson. Only a result with at least
 * one picture is stored in news and shown. The caption and the collect button read news, which
 * stays null until that load succeeds.
 */
package com.garlevel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.base.BaseActivity;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsFile;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SqlHleper;
import com.garlevel.tools.Tools;

import java.util.List;

import org.json.JSONObject;

/**
 * 图片新闻详情：逐张显示新闻图片和说明，可收藏
 */
public class ImgNewsDetailActivity extends BaseActivity {
	private int newsId;
	private NewsPub news;
	private ViewPager pager;
	private TextView caption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_news_detail);
		// Defaults to 0 when the extra is missing, and that id is still sent to the server.
		newsId = getIntent().getIntExtra("newsId", 0);
		pager = (ViewPager) findViewById(R.id.img_pager);
		caption = (TextView) findViewById(R.id.img_caption);
		// 左右滑动用来翻看图片
		setNeedBackGesture(false);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until the detail has loaded.
				if (news != null) {
					new SqlHleper().addimageCollect(news, ImgNewsDetailActivity.this);
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Fires only once the adapter is set in onPostExecute, by which point news is
				// non-null.
				showCaption(position);
			}
		});
		new LoadData().execute();
	}

	private void showCaption(int position) {
		List<NewsFile> pics = news.getListpic();
		// On the second of 5 pictures this shows "2/5" followed by two spaces and that picture's
		// summary.
		caption.setText((position + 1) + "/" + pics.size() + "  " + pics.get(position).getSummary());
	}

	private class LoadData extends AsyncTask<Object, Object, NewsPub> {
		@Override
		protected NewsPub doInBackground(Object... params) {
			// Refreshes the shared user before the request; with no stored user the member id sent
			// is -1.
			PublicValue.USER = Tools.getUserInfo(ImgNewsDetailActivity.this);
			int memberid = PublicValue.USER == null ? -1 : PublicValue.USER.getId();
			try {
				JSONObject json = new JSONObject(new NewsServer().getNewsDetail(newsId, memberid, PublicValue.HARDID));
				// Any ret other than 1 gives null, and so does any network or parse exception
				// caught below; onPostExecute treats null as failure.
				return json.getInt("ret") == 1 ? new Gson().fromJson(json.getString("data"), NewsPub.class) : null;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(NewsPub result) {
			// A result with no pictures also counts as failure, since the pager and the caption
			// need at least one.
			if (result == null || result.getListpic() == null || result.getListpic().size() == 0) {
				Toast.makeText(getApplicationContext(), "获取新闻失败", Toast.LENGTH_SHORT).show();
				return;
			}
			news = result;
			((TextView) findViewById(R.id.title)).setText(news.getTitle());
			pager.setAdapter(new PicAdapter(news.getListpic()));
			// Set by hand for page 0, because onPageSelected does not fire for the initial page.
			showCaption(0);
		}
	}

	private class PicAdapter extends PagerAdapter {
		private List<NewsFile> pics;
		private FinalBitmapTools bitmapTools = new FinalBitmapTools(ImgNewsDetailActivity.this);

		PicAdapter(List<NewsFile> pics) {
			this.pics = pics;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImgNewsDetailActivity.this);
			// The image address is the file path and the file name joined by a slash.
			bitmapTools.loadPicByUtils(image, pics.get(position).getFilePath() + "/" + pics.get(position).getFileName());
			container.addView(image);
			// The ImageView itself is the page key, which isViewFromObject matches by identity.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

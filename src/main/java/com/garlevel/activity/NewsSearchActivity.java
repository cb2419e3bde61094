/*
 * Searches news for the "keyValue" extra and lists the results in an XListView, paging by the id
 * of the last loaded item. onRefresh resets startid to -1 and onLoadMore keeps it; both run
 * SearchTask, which replaces the list on a first page and appends otherwise, then moves startid
 * forward. Tapping a row opens the detail page that matches the item's type.
 */
package com.garlevel.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlevel.UI.MyToast;
import com.garlevel.UI.XListView;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.common.NewsDetailActivityFactory;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索结果：关键词 keyValue，每页 10 条，点击打开对应详情
 */
public class NewsSearchActivity extends Activity implements XListView.IXListViewListener {
	private String keyValue;
	/**
	 * -1 asks for the first page; after each non-empty result it holds the id of the last loaded
	 * item.
	 */
	private int startid = -1;
	private final int count = 10;
	private List<NewsPub> newsList = new ArrayList<NewsPub>();
	private XListView listView;
	private NewsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		keyValue = getIntent().getStringExtra("keyValue");
		((TextView) findViewById(R.id.title)).setText("搜索：" + keyValue);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new NewsListAdapter(this, newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占一行
				NewsDetailActivityFactory.openActivity(newsList.get(position - 1), NewsSearchActivity.this);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loads the first page as soon as the screen opens.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		startid = -1;
		new SearchTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Keeps startid, so the server continues after the last loaded item.
		new SearchTask().execute();
	}

	private class SearchTask extends AsyncTask<Object, Object, List<NewsPub>> {
		@Override
		protected List<NewsPub> doInBackground(Object... params) {
			// Runs off the UI thread and reads startid as it is when the task runs.
			return new NewsServer().searchNews(keyValue, count, startid);
		}

		@Override
		protected void onPostExecute(List<NewsPub> result) {
			if (result == null) {
				// A length of 3 seconds maps to a long toast.
				MyToast.showToast(NewsSearchActivity.this, R.string.getDataFial, 3);
			} else if (result.size() == 0) {
				MyToast.showToast(NewsSearchActivity.this, R.string.noMoreData, 3);
			} else {
				// startid is still -1 only after a refresh, so a new search replaces the list and
				// a load-more appends to it.
				if (startid <= 0) {
					newsList.clear();
				}
				newsList.addAll(result);
				startid = newsList.get(newsList.size() - 1).getId();
				adapter.notifyDataSetChanged();
			}
			// Both stops run on every outcome, so the list can start another refresh or load.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}
}

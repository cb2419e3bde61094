/*
 * Lists news saved on the device, read page by page from SqlHleper.getNewsList into an XListView
 * with pull-to-refresh and load-more. onResume calls onRefresh, which resets page and list and
 * reloads the first page, so changes made elsewhere show on return. The adapter reads the shared
 * list field directly.
 */
package com.garlevel.sjdb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.common.NewsDetailActivityFactory;
import com.garlevel.domain.NewsPub;
import com.garlevel.hljshb.R;
import com.garlevel.tools.SqlHleper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：本机收藏的新闻，最新的在前，每页 10 条
 */
public class McollectActivity extends Activity implements XListView.IXListViewListener {
	private final int pageSize = 10;
	/**
	 * Number of pages loaded so far; the next request asks for page + 1, so the first load asks
	 * for page 1.
	 */
	private int page = 0;
	private List<NewsPub> list = new ArrayList<NewsPub>();
	private XListView listView;
	private CollectAdapter adapter = new CollectAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcollect);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占一行
				NewsDetailActivityFactory.openActivity(list.get(position - 1), McollectActivity.this);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 0;
		list.clear();
		onLoadMore();
		// onLoadMore runs synchronously here, so the list is already refilled when the refresh
		// indicator stops.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// This runs on the main thread. For example, with 2 pages loaded it asks for page 3 with
		// 10 items per page.
		List<NewsPub> more = new SqlHleper().getNewsList(this, page + 1, pageSize);
		// page advances only on a non-empty result, so an empty page is asked for again next time.
		// With page 0, an empty collection shows no toast.
		if (more != null && more.size() > 0) {
			page++;
			list.addAll(more);
		} else if (page > 0) {
			Toast.makeText(getApplicationContext(), R.string.noMoreData, Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		listView.stopLoadMore();
	}

	private class CollectAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).getDigest());
			return convertView;
		}
	}
}

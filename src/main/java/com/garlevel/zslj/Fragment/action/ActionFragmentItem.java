/*
 * Shows a pull-to-refresh, paged news list for one category whose id is set through setCategory.
 * On first start it adds a leader entry and any cached first page from shared preferences, then
 * runs LoadDataTask. That task fetches a page on a background thread into the shared pageList
 * field and merges it into newsList on the UI thread. startid is the paging cursor: -1 reloads
 * from the top, which clears the list and re-caches the page. Tapping a row opens a detail
 * activity chosen by the item's info type and style.
 */
package com.garlevel.zslj.Fragment.action;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garlevel.UI.CategoryButton;
import com.garlevel.UI.MyToast;
import com.garlevel.UI.XListView;
import com.garlevel.activity.ImgNewsDetailActivity;
import com.garlevel.activity.NewsDetailActivity;
import com.garlevel.activity.SubjectDetail4ListView;
import com.garlevel.activity.VoiceNewsDetailActivity;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.Leader;
import com.garlevel.domain.NewsPub;
import com.garlevel.domain.NewsPubExt;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class ActionFragmentItem extends Fragment implements
		XListView.IXListViewListener {
	Handler handler = null;
	List<NewsPub> newsList = new ArrayList<NewsPub>();
	XListView listView;
	/**
	 * Paging cursor passed to the server. At -1 or below it means the first page; otherwise it
	 * holds the id of the last item in newsList.
	 */
	int startid = -1;
	final int count = 10;
	final int stype = 1;
	ProgressDialog dialog = null;
	NewsListAdapter adapter = null;
	long flushTime = 0;
	boolean isFirst = true;
	int cid = 0; // 当前栏目的id
	LinearLayout categoryButtonLayout;
	String cname = null; // 当前栏目的名字
	CategoryButton currentButton;
	int sType;
	int index;
	private final String cate = "cate_";
	List<Leader> listLeader = new ArrayList<Leader>();
	
	/**
	 * Must be called before the fragment starts, because onStart and the load task read cid. The
	 * values survive recreation through onSaveInstanceState and onActivityCreated.
	 */
	public void setCategory(final int cid, final int sType,final int index,final String cname) {
		this.cid = cid;
		this.sType = sType;
		this.index = index;
		this.cname = cname;
	}

	/** 创建Fragment实例 */
	public ActionFragmentItem() {
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.img_news_tab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			cid = savedInstanceState.getInt("cid");
			sType = savedInstanceState.getInt("sType");
			index = savedInstanceState.getInt("index");
			cname = savedInstanceState.getString("cname");
		}
		View v = getView();
		categoryButtonLayout = (LinearLayout) v.findViewById(R.id.categoryButtonLayout);
		dialog = new ProgressDialog(getActivity().getApplicationContext());
		
		listView = (XListView) v.findViewById(R.id.newsListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new NewsListAdapter(getActivity(), newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemOnClickListener());
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("cid", cid);
		outState.putInt("sType", sType);
		outState.putInt("index", index);
		outState.putString("cname", cname);
	}

	@Override
	public void onStart() {
		super.onStart();
		getLeaders();
		// getLeaders runs on every start but returns early once leaders are loaded. The cache
		// read, the refresh and the first load happen only on the first start of this instance.
		if (isFirst) {
			getCacheData();
			flushTime = new Date().getTime();// 初始显示刷新时间
			onRefresh();
			isFirst = false;
		}
	}

	public void getCacheData() {
		String cacheJson = SharedPreferencesTools.getValue(getActivity(),
				cate + cid, "cacheData");
		// Leaders are shown as one synthetic entry with ext type -2, placed ahead of the cached
		// items. The click handler ignores entries whose type is negative.
		if (listLeader.size() > 0) {
			NewsPub news = new NewsPub();
			news.getNewsPubExt().setType(-2);
			news.setListLeader(listLeader);
			newsList.add(news);
		}
		// The cache is a JSON array of NewsPub objects that onPostExecute writes for the first
		// page. It is keyed by cate_ plus cid, so category 7 uses cate_7.
		if (cacheJson != null && !"".equals(cacheJson)) {
			try {
				Gson gson = new Gson();
				JSONArray json = new JSONArray(cacheJson);
				for (int i = 0; i < json.length(); i++) {
					NewsPub news = gson.fromJson(json.getString(i),
							NewsPub.class);
					if (news != null)
						newsList.add(news);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void getLeaders() {
		// Returns once listLeader has entries, so repeated onStart calls do not add the leaders
		// twice.
		if (listLeader != null && listLeader.size() > 0) {
			return;
		}
		Map<String, ?> map = SharedPreferencesTools.getValue(getActivity(),
				"news_leader");
		if (map != null) {
			String jsonStr = (String) map.get("news_leader");
			if (jsonStr != null && !"".equals(jsonStr)) {
				try {
					JSONArray array = new JSONArray(jsonStr);

					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++) {
						Leader l = gson.fromJson(array.getString(i),
								Leader.class);
						listLeader.add(l);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		long currentTime = new Date().getTime();
		String divStr = Tools.getTimeInterval(flushTime, currentTime);
		listView.setRefreshTime(divStr);
		flushTime = currentTime;
		// Resetting the cursor makes the next result replace the list instead of being appended to
		// it.
		startid = -1;
		new LoadDataTask().execute(100);
	}

	@Override
	public void onLoadMore() {
		new LoadDataTask().execute(100);
	}

	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {

		protected void onPreExecute() {
			listView.setEnabled(false);
		}

		protected Integer doInBackground(Object... params) {
			int result = -1;
			try {
				NewsServer server = new NewsServer();
				// pageList is a field written here on the background thread and read in onPostExecute.
				pageList = server.getNewsList(cid, count, startid);
				// Result codes are -1 for a null list or a thrown exception, 0 for an empty page
				// and 1 for a page with items, and onPostExecute switches on them.
				if (pageList == null) {
					result = -1;
				} else if (pageList.size() <= 0) {
					result = 0;
				} else {
					result = 1;
				}
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}

		protected void onPostExecute(Integer result) {
			try {
				switch (result) {
				case -1:
					MyToast.showToast(getActivity(), R.string.getDataFial,
							3);
					break;
				case 0:
					MyToast.showToast(getActivity(), R.string.noMoreData,
							3);
					break;
				case 1:
					// On a refresh the old rows, including the leader entry, are cleared, and the
					// leader entry is added again at the top before the new page.
					if (startid <= 0) {
						newsList.clear();
						adapter.notifyDataSetChanged();

						if (listLeader.size() > 0) {
							NewsPub news = new NewsPub();
							news.getNewsPubExt().setType(-2);
							news.setListLeader(listLeader);
							newsList.add(news);
						}
					}
					newsList.addAll(pageList);
					adapter.notifyDataSetChanged();
					Gson gson = new Gson();
					// Only the first page is cached, so getCacheData shows at most one page plus
					// the leader entry.
					if (startid <= 0) {
						String cacheJson = gson.toJson(pageList);
						SharedPreferencesTools.setValue(getActivity(), cate
								+ cid, cacheJson, "cacheData");
					}

					// The last item's id becomes the cursor for the next onLoadMore. pageList is
					// cleared only after its items have been copied into newsList.
					startid = newsList.get(newsList.size() - 1).getId();
					pageList.clear();
				default:
					break;
				}
				stopLoad();
				listView.setEnabled(true);
			} catch (Exception e) {
			}
		}
	}

	List<NewsPub> pageList = null;

	public void stopLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	class ItemOnClickListener implements AdapterView.OnItemClickListener
	{

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Row n of the list shows newsList item n-1, and position 0 is not mapped to any
				// item.
				NewsPub newsPub = newsList.get(position - 1);
				if(newsPub.getNewsPubExt().getType()>=0)
				{
					Intent intent =null;
					NewsPubExt ext =newsPub.getNewsPubExt(); 
					// Info type is checked before style, so a subject of any style opens
					// SubjectDetail4ListView. It gets the title, the summary and a cover path
					// built from faceimgpath, IMG_SIZE_M and faceimgname.
					if(ext.getInfotype()==PublicValue.NEWS_TAG_SUBJECT)
					{
						intent = new Intent(getActivity(),SubjectDetail4ListView.class);
						intent.putExtra("title", newsPub.getTitle());
						intent.putExtra("summary", newsPub.getDigest());
						intent.putExtra("faceImage", newsPub.getNewsPubExt().getFaceimgpath()+ PublicValue.IMG_SIZE_M+ newsPub.getNewsPubExt().getFaceimgname());
					}//如果是专题则跳转到SubjectDetail4ListView
					else if(ext.getType()==PublicValue.NEWS_STYLE_AUDIO||ext.getType()==PublicValue.NEWS_STYLE_READPAPER)
					{
						intent = new Intent(getActivity(),VoiceNewsDetailActivity.class);
					}else if(ext.getType()==PublicValue.NEWS_STYLE_IMG)
					 intent = new Intent(getActivity(),ImgNewsDetailActivity.class);
					 else if(ext.getType()==PublicValue.NEWS_STYLE_VIDEO)
					 intent = new Intent(getActivity(),NewsDetailActivity.class);
					else {
						intent = new Intent(getActivity(),NewsDetailActivity.class);
					}
					// Every opened activity receives the item's id as newsId. Video and unmatched
					// styles both go to NewsDetailActivity.
					intent.putExtra("newsId", newsPub.getId());
					startActivity(intent);
				}
				
			} catch (Exception e) {
			}
		}

	}
}

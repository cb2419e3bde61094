/*
 * Lets the user pick news columns across two grids backed by userList and otherList; a click moves
 * the item to the other list and refreshes both adapters. userList starts from the saved
 * selection, or from PublicValue.CATEGORYS when none is saved. otherList holds the columns from
 * assets/category.json whose ids are not already chosen. finish saves userList as JSON and sets
 * RESULT_OK, so the back control and any other call to finish save the choice.
 */
package com.garlevel.topnewgrid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlevel.domain.Category;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目管理：点击在“我的栏目”和“更多栏目”之间移动（固定栏目不能移出），离开时保存为 selected_news_categorys
 */
public class ChannelActivity extends Activity {
	/**
	 * Both lists are handed to the adapters by reference, so after moving items between them the
	 * adapters only need notifyDataSetChanged.
	 */
	private List<Category> userList = new ArrayList<Category>();
	private List<Category> otherList = new ArrayList<Category>();
	private ChannelAdapter userAdapter, otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		Gson gson = new Gson();
		String selected = SharedPreferencesTools.getValue(this, PublicValue.WORD_NEWS_CATEGORY_SELECTED,
				PublicValue.WORD_NEWS_CATEGORY_SELECTED);
		if ("".equals(selected)) {
			userList.addAll(PublicValue.CATEGORYS);
		} else {
			// This replaces userList with a new list before the adapters are built, so they see
			// the final list.
			userList = gson.fromJson(selected, new TypeToken<List<Category>>() {
			}.getType());
		}
		List<Category> local = gson.fromJson(Tools.getFromAssets("category.json", this), new TypeToken<List<Category>>() {
		}.getType());
		for (Category c : local) {
			// Matching is by id, so a column found in both places appears only in the chosen grid;
			// saved columns missing from the asset file stay in userList.
			if (indexOf(userList, c.getId()) < 0) {
				otherList.add(c);
			}
		}
		userAdapter = new ChannelAdapter(userList);
		otherAdapter = new ChannelAdapter(otherList);
		GridView userGrid = (GridView) findViewById(R.id.userGridView);
		GridView otherGrid = (GridView) findViewById(R.id.otherGridView);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fixed columns stay in the chosen grid, while columns in the other grid can
				// always be added.
				if (userList.get(position).getFixed() == 1) {
					Toast.makeText(getApplicationContext(), "固定栏目不能移除", Toast.LENGTH_SHORT).show();
				} else {
					move(userList, otherList, position);
				}
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherList, userList, position);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void move(List<Category> from, List<Category> to, int position) {
		// The removed item goes to the end of the target list; for example, moving the 2nd of 5
		// leaves 4 and appends the moved item after the others.
		to.add(from.remove(position));
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	private static int indexOf(List<Category> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void finish() {
		SharedPreferencesTools.setValue(this, PublicValue.WORD_NEWS_CATEGORY_SELECTED, new Gson().toJson(userList),
				PublicValue.WORD_NEWS_CATEGORY_SELECTED);
		setResult(RESULT_OK);
		super.finish();
	}

	private class ChannelAdapter extends BaseAdapter {
		private List<Category> list;

		ChannelAdapter(List<Category> list) {
			this.list = list;
		}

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
				convertView = getLayoutInflater().inflate(R.layout.channel_item, parent, false);
			}
			((TextView) convertView).setText(list.get(position).getSummary());
			return convertView;
		}
	}
}

/*
 * Fetches the vote list once from VoteServer in a background task and shows each vote's title and
 * picture. The JSON data array is kept in votes and read directly by VoteAdapter and the click
 * handler, so row positions are array indexes. Tapping a row starts VoteDetailActivity with that
 * vote's id as "voteid".
 */
package com.garlevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.dataserver.VoteServer;
import com.garlevel.hljshb.R;
import com.garlevel.tools.FinalBitmapTools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票列表，点击进入投票详情
 */
public class VoteListActivity extends Activity {
	/**
	 * Starts empty, so the list shows no rows before the load; a successful load replaces it
	 * whole.
	 */
	private JSONArray votes = new JSONArray();
	/**
	 * Created before onCreate runs; it reads votes and bitmapTools only when rows are drawn, which
	 * is after both are set.
	 */
	private VoteAdapter adapter = new VoteAdapter();
	private FinalBitmapTools bitmapTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_list);
		bitmapTools = new FinalBitmapTools(this);
		// Called before the list is attached, so every row is drawn with the loader already set up
		// by this call.
		bitmapTools.forVoteImageLoader();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VoteListActivity.this, VoteDetailActivity.class);
				// optInt gives 0 when the item has no id field.
				intent.putExtra("voteid", votes.optJSONObject(position).optInt("id"));
				startActivity(intent);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new LoadData().execute();
	}

	private class LoadData extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {
			return new VoteServer().list();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result, invalid JSON or a missing data array all end in the catch, which
			// keeps the current list and shows a toast.
			try {
				JSONObject json = new JSONObject(result);
				votes = json.getJSONArray("data");
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class VoteAdapter extends BaseAdapter {
		public int getCount() {
			return votes.length();
		}

		public Object getItem(int position) {
			return votes.optJSONObject(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so the title and picture are set on every call to replace the
				// previous row's values.
				convertView = getLayoutInflater().inflate(R.layout.vote_list_item, parent, false);
			}
			JSONObject vote = votes.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.vote_title)).setText(vote.optString("title"));
			bitmapTools.loadPicByUtils((ImageView) convertView.findViewById(R.id.vote_pic), vote.optString("picture"));
			return convertView;
		}
	}
}

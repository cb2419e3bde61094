/*
 * Stores the device id in PublicValue.HARDID, then fetches columns, leaders and cover off the main
 * thread. It saves each non-null reply in its own preferences file and opens Home_activity. A null
 * reply leaves the value saved earlier in place.
 */
package com.garlevel.sjdb;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garlevel.dataserver.NewsServer;
import com.garlevel.domain.Image;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;

/**
 * 启动页：取服务端的栏目、领导和封面保存到本地，然后进入首页；取不到时沿用已保存的数据
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		PublicValue.HARDID = Tools.getUUID(this);
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Object, Object, String[]> {
		@Override
		protected String[] doInBackground(Object... params) {
			NewsServer server = new NewsServer();
			// Each call returns null on its own failure, so the three results do not depend on
			// each other.
			return new String[] { server.getCategorys(), server.getLeaders(), server.getCover() };
		}

		@Override
		protected void onPostExecute(String[] result) {
			save(PublicValue.WORD_NEWS_CATEGORY_FILE, result[0]);
			save(PublicValue.LEADER_FILE, result[1]);
			save(PublicValue.AD, result[2]);
			if (result[2] != null) {
				// The cover JSON is also parsed straight into PublicValue.ADIMAGE; when the fetch
				// fails, ADIMAGE keeps its previous value.
				PublicValue.ADIMAGE = new Gson().fromJson(result[2], Image.class);
			}
			startActivity(new Intent(WelcomeActivity.this, Home_activity.class));
			finish();
		}

		private void save(String name, String value) {
			if (value != null) {
				SharedPreferencesTools.setValue(WelcomeActivity.this, name, value, name);
			}
		}
	}
}

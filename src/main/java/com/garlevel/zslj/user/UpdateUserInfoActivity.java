/*
 * Loads the stored member once in onCreate and prefills the nickname. Saving sends the trimmed
 * nickname with the member's id through MemberServer.updateNickname off the main thread, and on
 * ret 1 stores the returned data as the new member. Logging out stores an empty string, which
 * makes both the saved member and PublicValue.USER null.
 */
package com.garlevel.zslj.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.dataserver.MemberServer;
import com.garlevel.domain.Member;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;

import org.json.JSONObject;

/**
 * 个人信息：修改昵称、退出登录
 */
public class UpdateUserInfoActivity extends Activity {
	private EditText nickname;
	private Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);
		member = Tools.getUserInfo(this);
		nickname = (EditText) findViewById(R.id.nickname);
		if (member != null) {
			nickname.setText(member.getNickname());
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored member there is no id to send, so the save button does nothing.
				if (member != null) {
					new UpdateTask().execute(nickname.getText().toString().trim());
				}
			}
		});
		findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicValue.USER = Tools.saveUserInfo(UpdateUserInfoActivity.this, "");
				Toast.makeText(getApplicationContext(), "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private class UpdateTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// This reads the member field on the background thread; the field was set in onCreate,
			// before any click could start the task.
			return new MemberServer().updateNickname(member.getId(), params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getInt("ret") != 1) {
					Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Both the local member and PublicValue.USER take the copy read back from storage,
				// so later saves use the updated member.
				member = PublicValue.USER = Tools.saveUserInfo(UpdateUserInfoActivity.this, json.getString("data"));
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Checks that name and password are filled in, then sends them to MemberServer.login off the main
 * thread and reads ret from the reply. If ret is not 1, it shows the server's msg. If ret is 1, it
 * saves data through Tools.saveUserInfo, updates PublicValue.USER and finishes with RESULT_OK.
 */
package com.garlevel.zslj.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.dataserver.MemberServer;
import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;

import org.json.JSONObject;

/**
 * 会员登录：成功后保存会员信息（Tools.getUserInfo 读取），返回 RESULT_OK
 */
public class LoginActivity extends Activity {
	private EditText name, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, but the password is used exactly as typed.
				String n = name.getText().toString().trim();
				String p = password.getText().toString();
				if ("".equals(n) || "".equals(p)) {
					Toast.makeText(getApplicationContext(), "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				} else {
					new LoginTask().execute(n, p);
				}
			}
		});
	}

	private class LoginTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			return new MemberServer().login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that cannot be parsed, or that lacks ret, msg or data, throws here and
				// is reported as a network failure.
				JSONObject json = new JSONObject(result);
				if (json.getInt("ret") != 1) {
					Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				// PublicValue.USER takes the member as read back from storage, so it matches what
				// getUserInfo returns later.
				PublicValue.USER = Tools.saveUserInfo(LoginActivity.this, json.getString("data"));
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Shows the installed version next to the newest one recorded in PublicValue.haveNewVersion and
 * lastVersion, which this screen only reads.
 */
package com.garlevel.sjdb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlevel.hljshb.R;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;

/**
 * 设置：当前版本与服务端最新版本（BackService 检查到的）
 */
public class ConfigActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The labels below are set once here, so a version check that finishes while the screen is
		// open shows only after the screen is reopened.
		setContentView(R.layout.activity_config);
		((TextView) findViewById(R.id.current_version)).setText("当前版本：V" + Tools.getVersion(this));
		((TextView) findViewById(R.id.last_version)).setText(PublicValue.haveNewVersion
				? "最新版本：V" + PublicValue.lastVersion : "已是最新版本");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows the app name and the installed version name; the back control only finishes the activity.
 */
package com.garlevel.sjdb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlevel.hljshb.R;
import com.garlevel.tools.Tools;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so the lookups below find their views; if the version cannot be
		// read, the label ends with an empty version.
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.about_version)).setText("版本 V" + Tools.getVersion(this));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows one picture full-size and closes on tap; subclasses change where the address comes from by
 * overriding getPictureUrl.
 */
package com.garlevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garlevel.hljshb.R;
import com.garlevel.tools.FinalBitmapTools;

/**
 * 大图：显示 imgSrc，点击关闭
 */
public class ShowImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		ImageView image = (ImageView) findViewById(R.id.big_image);
		new FinalBitmapTools(this).loadPicByUtils(image, getPictureUrl());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The default source is the "imgSrc" extra; FaceStoryActivity reads "url" instead.
	 */
	protected String getPictureUrl() {
		return getIntent().getStringExtra("imgSrc");
	}
}

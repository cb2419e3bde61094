package com.garlevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garlevel.hljshb.R;
import com.garlevel.tools.FinalBitmapTools;

/**
 * 封面故事：显示封面图片 url，点击关闭
 */
public class FaceStoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_story);
		ImageView image = (ImageView) findViewById(R.id.face_image);
		new FinalBitmapTools(this).loadPicByUtils(image, getIntent().getStringExtra("url"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows the image at the "url" extra instead of "imgSrc", keeping the parent's tap-to-close
 * behaviour.
 */
package com.garlevel.activity;

/**
 * 封面故事：显示封面图片 url，点击关闭
 */
public class FaceStoryActivity extends ShowImageActivity {
	@Override
	protected String getPictureUrl() {
		return getIntent().getStringExtra("url");
	}
}

/*
 * Pages through a list of RunImage pictures, creating one ImageView per page when the pager asks
 * for it and removing it when the pager drops it.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevel.domain.RunImage;
import com.garlevel.tools.FinalBitmapTools;

import java.util.List;

/**
 * 轮换图：每页一张图片
 */
public class RunImageViewPageAdapter extends PagerAdapter {
	private Context context;
	private List<RunImage> runImages;
	private FinalBitmapTools bitmapTools;

	public RunImageViewPageAdapter(Context context, List<RunImage> runImages) {
		this.context = context;
		this.runImages = runImages;
		this.bitmapTools = new FinalBitmapTools(context);
	}

	@Override
	public int getCount() {
		// Reads the list the caller passed in, so changes to that list appear after
		// notifyDataSetChanged.
		return runImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// CENTER_CROP fills the whole page, cropping the picture's edges when its shape differs
		// from the page.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bitmapTools.loadPicByUtils(imageView, runImages.get(position).getPicture());
		container.addView(imageView);
		// The view is its own page key, matched by identity in isViewFromObject.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

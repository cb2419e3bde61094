/*
 * Stand-in for the SlidingMenu library used by this app on this machine:
 * a FrameLayout holding the menu layout, added to the activity's decor view as a closed
 * (GONE) left-hand panel. Nothing in the app opens it, so there is no sliding.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * mode, touchModeAbove, shadowWidth, fadeDegree and slideStyle are stored but never read in
	 * this stub; the library uses them for the menu side, touch handling, shadow and fade.
	 */
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private int shadowWidth = 0;
	private int behindOffset = 0;
	private float fadeDegree = 0f;
	private int behindWidth = -1;	// -1: 还没设置，按屏宽减偏移量
	private int slideStyle = SLIDING_CONTENT;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);	// 菜单默认关闭
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		updateWidth();
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/** 加到Activity的DecorView上，靠左，关闭状态 */
	public void attachToActivity(Activity activity, int slideStyle) {
		this.slideStyle = slideStyle;
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		setVisibility(GONE);
		decor.addView(this, new FrameLayout.LayoutParams(currentWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
	}

	/** 把菜单布局加载为自己的子View */
	public void setMenu(int layoutRes) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	public void setBehindWidth(int px) {
		behindWidth = px;
		updateWidth();
	}

	/** 当前菜单宽度：设置过的宽度，否则屏宽减偏移量 */
	private int currentWidth() {
		if (behindWidth >= 0) return behindWidth;
		int screen = getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, screen - behindOffset);
	}

	private void updateWidth() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) return;
		lp.width = currentWidth();
		setLayoutParams(lp);
	}
}

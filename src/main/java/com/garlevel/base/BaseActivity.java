/*
 * Screens every touch in dispatchTouchEvent before the views see it and finishes the activity on a
 * rightward fling. A fling that closes the activity is consumed and never reaches the views.
 */
package com.garlevel.base;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 详情页基类：向右快速滑动关闭当前页面，setNeedBackGesture(false) 可关闭此手势
 */
public class BaseActivity extends FragmentActivity {
	private boolean needBackGesture = true;
	private GestureDetector gestureDetector;

	public void setNeedBackGesture(boolean needBackGesture) {
		this.needBackGesture = needBackGesture;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (needBackGesture) {
			// Created on the first touch, and only while the gesture is enabled.
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// 水平向右、横向位移大于纵向两倍时视为返回手势
						if (e1 != null && e2.getX() - e1.getX() > 200
								&& Math.abs(e2.getX() - e1.getX()) > 2 * Math.abs(e2.getY() - e1.getY())) {
							// A move from x=100 to x=350 with 80px of vertical travel closes the
							// page, since 250 > 200 and 250 > 2*80.
							finish();
							return true;
						}
						return false;
					}
				});
			}
			// True only when onFling returned true, because the other SimpleOnGestureListener
			// callbacks return false; all other events go on to normal dispatch.
			if (gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}

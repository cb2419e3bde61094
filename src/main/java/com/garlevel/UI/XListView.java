/*
 * A ListView with a pull-down refresh header and a load-more footer that reports both through
 * IXListViewListener. onTouchEvent measures how far a drag that starts at the top moves down and
 * starts a refresh when it is released past a 60dp threshold. The footer starts a load when tapped
 * or when scrolling stops on the last row. mRefreshing and mLoading block repeated starts until
 * the owner calls stopRefresh or stopLoadMore; only the header text changes during a pull, not its
 * size.
 */
package com.garlevel.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部总是作为第一个 header 加入，所以点击位置比数据下标大 1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * The caller's scroll listener; the list's own listener forwards every event to it, because
	 * setOnScrollListener is overridden.
	 */
	private OnScrollListener mUserScrollListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mFooterLayout;
	private TextView mFooterView;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	/**
	 * Raw screen Y where the current gesture started, or -1 between gestures.
	 */
	private float mDownY = -1;
	private float mThreshold;	// 下拉多少像素才刷新

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 60dp in pixels, e.g. 180px at density 3.
		mThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());

		// 头部：提示文字 + 更新时间
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(pad, pad, pad, pad);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added in init, so it is always the first header and is at position 0;
		// getFirstVisiblePosition()==0 therefore means the list is at the top.
		addHeaderView(header, null, false);

		// 底部：查看更多
		mFooterLayout = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, pad * 2, pad, pad * 2);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true) is called.
		mFooterView.setVisibility(View.GONE);
		mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterLayout, null, false);

		// 滚动到底部时自动加载一次
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer counts as a row, so reaching it makes the last visible position
				// getCount()-1; with a header, 10 items and the footer that is position 11 of 12.
				// startLoadMore ignores this while loading is disabled or already running.
				if (scrollState == SCROLL_STATE_IDLE
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
				// Forwarded after the internal check, so the caller still receives every state
				// change.
				if (mUserScrollListener != null)
					mUserScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mUserScrollListener != null)
					mUserScrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Passing null only stops forwarding; the internal listener set in init stays installed.
		mUserScrollListener = l;	// 内部监听保留，外部监听转发
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the inner content is hidden; the header row stays in the list, so item positions
		// still shift by one.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// startLoadMore also checks mEnablePullLoad, so a load cannot start while disabled even if
		// the footer is reached by scrolling.
		mFooterView.setClickable(enable);
		// While a load is running the loading text is left in place.
		if (enable && !mLoading) mFooterView.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新: " + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * The owner must call this when its refresh work ends, or later pulls never start another
	 * refresh.
	 */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
	}

	/**
	 * The owner must call this when its load ends, or the footer never starts another load.
	 */
	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startRefresh() {
		// Makes repeated pulls during a refresh do nothing, so onRefresh fires once per refresh.
		if (!mEnablePullRefresh || mRefreshing) return;
		mRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		// State and text change even when no listener is set.
		if (mListener != null) mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) return;
		mLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move with no recorded down; the drag is then measured from this first move.
			if (mDownY < 0) mDownY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0) {
				// With a 180px threshold, a finger 200px below its start shows the release hint
				// and one 150px below shows the pull hint.
				boolean past = ev.getRawY() - mDownY > mThreshold;
				mHeaderHint.setText(past ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Release refreshes only at the top of the list and past the threshold; startRefresh
			// then checks the enable flag and whether a refresh is already running.
			if (mDownY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - mDownY > mThreshold) {
				startRefresh();
			} else if (!mRefreshing) {
				mHeaderHint.setText("下拉刷新");
			}
			// Reset so a later move with no recorded down starts a new measurement.
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) mHeaderHint.setText("下拉刷新");
			mDownY = -1;
			break;
		}
		// Every event is still passed on, so normal scrolling and item clicks keep working during
		// a pull.
		return super.onTouchEvent(ev);
	}
}

/*
 * A horizontally scrolling row of text tabs, one per page of the attached ViewPager. setViewPager
 * adds a page-change listener and an adapter-change listener, and notifyDataSetChanged rebuilds
 * every tab from the adapter's page titles. Selecting a page, by swiping or by tapping a tab,
 * recolours the tabs and scrolls the selected one toward the middle of the strip. Tab index equals
 * page index, which updateTabStyles and scrollToTab rely on.
 */
package com.garlevel.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 栏目标签条：每页一个文字标签，跟随ViewPager选中并滚动到可见位置。
 */
public class SupperPagerSlidingTabStrip extends HorizontalScrollView {

	public interface PagerSlidingTabStripAdapterInterface {
		CharSequence getPageSummary(int position);
	}

	private static final int NORMAL_COLOR = 0xff333333;	// 未选中：深灰

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int selectColor = 0xffee3333;	// 选中颜色，默认红色

	/**
	 * Keeps the highlight and scroll position in step with the pager, including page changes made
	 * by a tab click through setCurrentItem.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateTabStyles(position);
			scrollToTab(position);
		}
	};

	// ViewPager重新setAdapter时（栏目改动后）重建标签
	private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
			// Fires when setAdapter is called on the pager, so the tabs follow a new set of pages
			// without a separate call.
			notifyDataSetChanged();
		}
	};

	public SupperPagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public SupperPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SupperPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab row to at least the strip's width, so a short row still fills the
		// strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// Detaches from the previous pager first, so it no longer drives this strip; passing null
		// only detaches and clears the tabs.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
			this.pager.removeOnAdapterChangeListener(adapterListener);
		}
		this.pager = pager;
		if (pager != null) {
			pager.addOnPageChangeListener(pageListener);
			pager.addOnAdapterChangeListener(adapterListener);
		}
		notifyDataSetChanged();
	}

	/** 按适配器重建所有标签 */
	public void notifyDataSetChanged() {
		// Cleared before the null checks, so with no pager or no adapter the strip ends up empty.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) return;
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null page title gives an empty tab that still responds to clicks.
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only changes the pager's page; recolouring and scrolling follow through
					// pageListener.
					if (pager != null) pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// New tabs start with the default text colour, so the highlight is reapplied to the
		// pager's current page.
		int current = pager.getCurrentItem();
		updateTabStyles(current);
		scrollToTab(current);
	}

	public void setTabTextSelectColor(int color) {
		selectColor = color;
		// Recolours at once only when a pager is attached; otherwise the new colour is used on the
		// next rebuild or page change.
		if (pager != null) updateTabStyles(pager.getCurrentItem());
	}

	private void updateTabStyles(int selected) {
		// An index outside the tab range leaves every tab in the normal colour.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == selected ? selectColor : NORMAL_COLOR);
			}
		}
	}

	/** 把选中的标签滚动到中间（还没布局时等布局后再滚） */
	private void scrollToTab(final int position) {
		final View tab = tabsContainer.getChildAt(position);
		if (tab == null) return;
		// A width of 0 means the tab has not been laid out yet, as right after a rebuild, so the
		// scroll is retried from the UI message queue.
		if (tab.getWidth() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					// Retries only while the tab is still in this strip and now has a width, so a
					// tab that was removed or is still unlaid ends the retries.
					if (tab.getParent() == tabsContainer && tab.getWidth() > 0) scrollToTab(position);
				}
			});
			return;
		}
		// With a 400px strip and a 100px tab at left 500 this scrolls to 500-150 = 350, placing
		// the tab's centre (550) at the strip's centre; HorizontalScrollView clamps targets past
		// either end.
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}
}

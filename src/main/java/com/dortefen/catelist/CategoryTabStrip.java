/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout, and
 * keeps the current page's tab colored and scrolled toward the middle of the strip. setViewPager
 * must be called after the pager has its adapter, because it reads the titles, installs the page
 * listener and selects the current item. Each tab gets a TabClickListener that holds the strip and
 * the tab's index. Page changes reach selectTab through StripPageListener, and selectTab is where
 * the selected state and the text color of every tab are set.
 */
package com.dortefen.catelist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of category tabs, one per page title of the pager. The current page's tab is highlighted
 * and kept in view.
 */
public class CategoryTabStrip extends HorizontalScrollView {

	/**
	 * Both colors are opaque ARGB ints, handed straight to setTextColor.
	 */
	private static final int COLOR_NORMAL = 0xFF333333;
	private static final int COLOR_SELECTED = 0xFFFF5000;

	/**
	 * Package-private, so other classes in this package can reach the pager. It is null until
	 * setViewPager runs.
	 */
	ViewPager viewPager;
	private final LinearLayout tabsContainer;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// A WRAP_CONTENT width lets the row grow wider than the strip, and that extra width is
		// what the scroll view scrolls.
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// setOnPageChangeListener replaces any single listener already on the pager rather than
		// adding another one.
		pager.setOnPageChangeListener(new StripPageListener());
		// Clearing first means a repeated call rebuilds the row instead of appending a second set
		// of tabs.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Converts 12dp to pixels. For example, density 2.0 gives 24px of padding on the left and
		// the right.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new TabClickListener(this, i));
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		selectTab(pager.getCurrentItem());
	}

	void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centers the tab. For example, with a strip 400px wide and a 100px tab at left 500,
			// the target is 500 - 150 = 350. smoothScrollTo clamps the target to the scroll range,
			// so the first and last tabs stop at the edges. A position with no tab gets a null
			// child and skips the scroll.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	/**
	 * Only page selection matters here; drag offsets and scroll-state changes are ignored.
	 */
	private class StripPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

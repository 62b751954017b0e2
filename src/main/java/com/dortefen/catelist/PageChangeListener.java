/*
 * Passes a ViewPager's scroll progress on to the host fragment's indicator as a page index plus
 * fraction. The pixel offset, page-selection and scroll-state callbacks are left empty.
 */
package com.dortefen.catelist;

import android.support.v4.view.ViewPager;

/**
 * Description：将 ViewPager 的滑动进度同步到指示器
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final GoodsListFragment host;

    PageChangeListener(GoodsListFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset runs from 0 toward 1 as the next page slides in, so position 2 with 0.5 means
        // halfway between pages 2 and 3.
        host.indicator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }
}

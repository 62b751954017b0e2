/*
 * Relays ViewPager scroll progress to the owning GoodsListFragment's pagerIndicator so it follows
 * the swipe; page selection and scroll-state changes do nothing.
 */
package com.solrara.taoke.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    final GoodsListFragment owner;
    
    PageChangeListener(GoodsListFragment owner){
        
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Only the position and fractional offset are passed on; the pixel offset is dropped.
        owner.pagerIndicator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

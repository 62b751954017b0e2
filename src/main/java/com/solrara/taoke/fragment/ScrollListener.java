package com.solrara.taoke.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

/**
 * Toggles the back-to-top button and loads more when the list comes to rest on its last item.
 */
class ScrollListener implements AbsListView.OnScrollListener {

    final GoodsListFragment owner;

    int          firstVisibleItem;
    int          lastVisible;
    boolean      scrolled;

    ScrollListener(GoodsListFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_FLING:
                owner.toTopButton.setVisibility(View.GONE);
                break;
            case SCROLL_STATE_IDLE:
                Log.d(GoodsListFragment.TAG, "SCROLL_STATE_IDLE + ");
                // The button shows only when the list is idle with the last visible position
                // beyond 6. Flinging hides it.
                if (owner.goodsListView.getLastVisiblePosition() > 6) {
                    owner.toTopButton.setVisibility(View.VISIBLE);
                } else {
                    owner.toTopButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // scrolled only means the first visible item is not 0, so nothing loads while the
        // list still starts at the top.
        if (!scrolled) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                Log.d(GoodsListFragment.TAG, "SCROLL_STATE_IDLE + ");
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                    View bottomView = view.getChildAt(view.getChildCount() - 1);
                    int[] location = new int[2];
                    bottomView.getLocationOnScreen(location);
                    int y = location[1];
                    // Resting again on the same last position as the previous load resets the
                    // markers instead of loading. For example: a load fires at position 20;
                    // resting at 20 again resets; the next rest at 20 loads again.
                    if (view.getLastVisiblePosition() == owner.loadedEndPosition) {
                        owner.loadedEndPosition = 0;
                        owner.loadedEndY = 0;
                        return;
                    }

                    owner.loadedEndPosition = view.getLastVisiblePosition();
                    owner.loadedEndY = y;
                    owner.refreshListener.onReload();
                } else {
                    owner.loadedEndPosition = 0;
                    owner.loadedEndY = 0;
                }
                break;
            case SCROLL_STATE_FLING:

                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // For source 1 the sort bar hides while the first visible item is below 3, where the list's
        // own sort header shows, and shows from 3 on. Sources 3, 4 and 6 always hide it.
        if (firstVisibleItem < ((owner.source == 1) ? 3 : 1)) {
            if (owner.source == 1) {
                owner.topSortView.setVisibility(View.GONE);
            }
        } else if (owner.source == 1) {
            owner.topSortView.setVisibility(View.VISIBLE);
        }
        if (4 == owner.source || 3 == owner.source || 6 == owner.source) {
            owner.topSortView.setVisibility(View.GONE);
        }
        this.firstVisibleItem = firstVisibleItem;

        // lastVisible is one past the last visible position. For example, first item 5 with 4
        // visible gives 9.
        this.lastVisible = firstVisibleItem + visibleItemCount;

        this.scrolled = firstVisibleItem != 0;
    }
}

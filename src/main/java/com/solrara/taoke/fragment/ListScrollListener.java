/*
 * Watches scrolling of the fragment's goods list to drive its back-to-top button, its sort bar and
 * its paging. When scrolling comes to rest, the button shows once the list is past the seventh
 * row, and a fling hides it. If the list has left its top and the last row is on screen, the
 * listener stores that position and the bottom row's screen y in the fragment's scrollPosition and
 * scrollState, then calls loadMoreCallback. onScroll updates the scrolled flag and the visible
 * range that this check relies on.
 */
package com.solrara.taoke.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	boolean scrolled;
	int firstVisible, lastVisible;
	final GoodsListBigPicFragment fragment;

	ListScrollListener(GoodsListBigPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.d(GoodsListBigPicFragment.TAG, "SCROLL_STATE_IDLE + ");

			// Positions are zero-based, so a value above 6 means the eighth row or a later one is
			// visible.
			if (fragment.goodsListView.getLastVisiblePosition() > 6) {
				fragment.toTopButton.setVisibility(View.VISIBLE);
			} else {
				fragment.toTopButton.setVisibility(View.GONE);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			fragment.toTopButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// scrolled is set by the latest onScroll and stays false while the first item is at the
		// top, so no paging check runs there.
		if (scrolled) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.d(GoodsListBigPicFragment.TAG, "SCROLL_STATE_IDLE + ");
				// Check if the last view is visible
				if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
					int[] location = new int[2];
					// The last child is the bottom row on screen, and its screen y is what gets
					// stored in scrollState.
					View lastVisibleView = listView.getChildAt(listView.getChildCount() - 1);
					lastVisibleView.getLocationOnScreen(location);
					int y = location[1];
					// Stops a repeat request for the same end position. With 20 rows, a first stop
					// at index 19 stores 19 and loads. A second stop at 19 falls through and
					// resets scrollPosition to 0, so a third stop there would load again.
					if (listView.getLastVisiblePosition() != fragment.scrollPosition) {
						fragment.scrollPosition = listView.getLastVisiblePosition();
						fragment.scrollState = y;
						fragment.loadMoreCallback.onLoadMore();
						break;
					}
				}
				fragment.scrollPosition = 0;
				fragment.scrollState = 0;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			int totalItemCount) {
		// Source 1 uses a threshold of 3 and the others use 1, but only source 1 hides the sort
		// bar at this point. Sources 3, 4 and 6 hide it on every scroll event below.
		if (firstVisibleItem < (fragment.source ==1 ? 3 : 1)) {
			// 箭头不可见或隐藏
			if (fragment.source ==1 )
			 fragment.topSortLayout.setVisibility(View.GONE);
		}
		if (4 == fragment.source || 3 == fragment.source || 6 == fragment.source) {
			fragment.topSortLayout.setVisibility(View.GONE);
		}
		this.firstVisible = firstVisibleItem;
		// lastVisible is one past the last visible index.
		this.lastVisible = firstVisibleItem + visibleItemCount;
		scrolled = firstVisibleItem != 0;
	}

}

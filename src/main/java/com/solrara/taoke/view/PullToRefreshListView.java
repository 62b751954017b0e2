/*
 * Supplies a ListView as the pull-to-refresh body and allows a pull only when the list's first row
 * is fully in view. The constructor installs its own scroll listener on the list, which forwards
 * to whatever listener setOnScrollListener has stored, so callers set their listener here rather
 * than on the inner list.
 */
package com.solrara.taoke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener scrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		if (refreshableView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// An empty list has no child and counts as being at its top; otherwise the first row must
		// not be scrolled above the list's top padding.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}

	/**
	 * The listener receives the inner list's scroll events from its next layout or scroll on. Unlike
	 * AbsListView.setOnScrollListener, setting it does not call onScroll at once, so a list set up
	 * before its first request does not load more ahead of that request.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
}

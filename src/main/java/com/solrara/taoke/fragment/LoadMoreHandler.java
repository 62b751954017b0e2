/*
 * Answers the fragment's load-more callback by either removing the list footer with a "no more
 * goods" toast, or having the fragment request its target URL again.
 */
package com.solrara.taoke.fragment;

import android.widget.Toast;

class LoadMoreHandler implements GoodsListBigPicFragment.LoadMoreCallback {
	final GoodsListBigPicFragment fragment;

	LoadMoreHandler(GoodsListBigPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		// Strictly greater, so when pageNo equals maxPageNo that last page is still requested.
		if (fragment.pageNo > fragment.maxPageNo) {
			fragment.goodsListView.removeFooterView(fragment.footerView);
			Toast.makeText(fragment.context, "没有更多商品了", Toast.LENGTH_SHORT).show();
		} else {
			fragment.requestList(0, fragment.targetUrl, null);
		}
	}
}

/*
 * Load-more callback for GoodsListFragment: once pageNo passes totalPages it removes the footer
 * and shows a "no more goods" toast, otherwise it requests the current page.
 */
package com.dortefen.catelist;

import android.widget.Toast;

class LoadMoreHandler implements GoodsListFragment.LoadMoreListener {

	final GoodsListFragment fragment;
	
	LoadMoreHandler(GoodsListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onLoadMore() {
		if (fragment.pageNo > fragment.totalPages) {
			fragment.listView.removeFooterView(fragment.footerView);
			Toast.makeText(fragment.context, "没有更多商品了", Toast.LENGTH_SHORT).show();
		} else {
			fragment.requestGoods(0, fragment.requestUrl, null);
		}
	}

}

package com.solrara.taoke.fragment;

import android.widget.Toast;

class LoadMoreListener implements GoodsListFragment.ReloadListener {

    final GoodsListFragment owner;

    LoadMoreListener(GoodsListFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onReload() {

        // pageNo is the next page to show. Once it has passed maxPage, the footer is removed and a
        // toast is shown. Otherwise requestList loads it, from the prefetch when one is parked.
        if (owner.pageNo > owner.maxPage) {
            owner.goodsListView.removeFooterView(owner.footerView);
            Toast.makeText(owner.context, "没有更多商品了", Toast.LENGTH_SHORT).show();
        } else {
            owner.requestList(0, owner.targetUrl, null);
        }
    }
}

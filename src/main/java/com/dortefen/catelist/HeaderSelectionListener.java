/*
 * Receives item clicks from a Header3CustomView for the GoodsListFragment passed in; onItemClick
 * takes no action on the clicked index.
 */
package com.dortefen.catelist;

import com.solrara.taoke.fragment.Header3CustomView;

class HeaderSelectionListener implements Header3CustomView.ItemClickListener {

    final GoodsListFragment host;

    HeaderSelectionListener(GoodsListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(Header3CustomView customView, int index) {
    }
}

/*
 * Forwards a click on a Header3CustomView child to its itemClickListener, using the clicked view's
 * Integer tag as index; nothing happens without a listener.
 */
package com.solrara.taoke.fragment;

import android.view.View;

class Header3ClickListener implements View.OnClickListener {

    final Header3CustomView owner;

    Header3ClickListener(Header3CustomView owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        int index = (Integer) v.getTag();
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(owner, index);
        }
    }
}

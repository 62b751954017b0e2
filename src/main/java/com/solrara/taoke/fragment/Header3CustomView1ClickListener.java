/*
 * Forwards a click on a Header3CustomView1 child to its itemClickListener, using the clicked
 * view's Integer tag as the index; nothing happens without a listener.
 */
package com.solrara.taoke.fragment;

import android.view.View;

class Header3CustomView1ClickListener implements View.OnClickListener {

    final Header3CustomView1 owner;

    Header3CustomView1ClickListener(Header3CustomView1 owner) {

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

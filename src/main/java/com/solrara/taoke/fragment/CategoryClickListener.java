/*
 * Turns a tap on a Header3CustomView item into navigation. It looks up the Address at the tapped
 * position and hands its jump type and parameters to JumpRouter, with the owning
 * GoodsListFragment's activity.
 */
package com.solrara.taoke.fragment;

import com.solrara.bean.Address;
import com.solrara.util.JumpRouter;

import java.util.List;

class CategoryClickListener implements Header3CustomView.ItemClickListener{
    
    final GoodsListFragment owner;
    
    /**
     * Kept as passed, so later changes the caller makes to the list are seen here.
     */
    private final List categories;

    CategoryClickListener(GoodsListFragment owner,List categories){
        
        this.owner = owner;
        this.categories = categories;
    }

    @Override
    public void onItemClick(Header3CustomView v, int position) {

        // Items are Address objects. Null entries
        // are skipped, and position must be a valid index.
        Address ad = (Address)categories.get(position);
        if(ad!=null){
            String jumpType = ad.getJumpType();

            String jumpParams = ad.getJumpParams();
            JumpRouter.navigateFromJson(owner.getActivity(), jumpType, jumpParams);
        }
    }
}

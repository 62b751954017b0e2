/*
 * Handles a click on one banner page. The page position is mapped to a list index through the
 * adapter only at click time, and the app is then routed to the jump type and parameters of that
 * ad.
 */
package com.solrara.taoke.adapter;

import android.view.View;

import com.solrara.bean.AdBean;
import com.solrara.util.JumpRouter;

class BannerClickListener implements View.OnClickListener {
	final BannerPagerAdapter adapter;
	private final int position;

	BannerClickListener(BannerPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With looping on and 3 ads, page 7 reads the ad at index 1.
		AdBean adBean = adapter.items.get(adapter.toRealPosition(position));
		String jumpType = adBean.getJumpType();
		String jumpParams = adBean.getJumpParams();
		
		JumpRouter.navigateFromJson(adapter.context, jumpType, jumpParams);

	}
}

/*
 * Runnable that logs the startup info map under ControllActivity's tag and changes no state.
 */
package com.solrara.taoke.activity;

import android.util.Log;

import java.util.Map;

/**
 * Gets the parsed startup info after sendInfo. The info carries nothing for a channel referral,
 * so this only logs it.
 */
class ChannelReferralTask implements Runnable {

	final ControllActivity activity;
	final Map<String, Object> info;

	ChannelReferralTask(ControllActivity activity, Map<String, Object> info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run() {
		// A null map is logged as the text "null" instead of throwing.
		Log.d(ControllActivity.TAG, "channel referral info = " + info);
	}
}

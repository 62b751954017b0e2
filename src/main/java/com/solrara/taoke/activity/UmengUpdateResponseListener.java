/*
 * Callback for the update check result. Every status is logged, and only YES stores the response
 * in the static field, so any other result leaves an earlier response in place.
 */
package com.solrara.taoke.activity;

import android.util.Log;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Keeps an offered update in ControllActivity.updateResponse, where MoreFragment's update check
 * finds it.
 */
class UmengUpdateResponseListener implements UmengUpdateListener {

	final ControllActivity activity;

	UmengUpdateResponseListener(ControllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int status, UpdateResponse response) {
		Log.d(ControllActivity.TAG, "onUpdateReturned status = " + status);
		if (status == YES) {
			ControllActivity.updateResponse = response;
		}
	}
}

/*
 * Run on a worker thread with the ControllActivity it serves. Only the launch of the picker is
 * posted to the UI thread; sendInfo runs on the calling thread.
 */
package com.solrara.taoke.activity;

import android.content.Intent;
import android.util.Log;

import com.solrara.util.PrefsUtils;
import com.solrara.util.StringUtils;

/**
 * Runs off the main thread at start: asks for the user type if none is saved yet, then sends
 * the startup info request.
 */
class SexTypeCheckTask implements Runnable {

	final ControllActivity activity;

	SexTypeCheckTask(ControllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (StringUtils.isBlank(PrefsUtils.getString(activity,
				"select_sextype"))) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startActivity(new Intent(activity,
							SelectSexTypeActivity.class));
				}
			});
		}
		// Runs whether or not the picker was opened and does not wait for a choice; a failure is
		// only logged.
		try {
			activity.sendInfo();
		} catch (Exception e) {
			Log.e(ControllActivity.TAG, "sendInfo", e);
		}
	}
}

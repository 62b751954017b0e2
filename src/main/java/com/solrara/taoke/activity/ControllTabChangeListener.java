/*
 * Tab-change listener that writes the id of the new tab to the log under ControllActivity's tag
 * and does nothing else.
 */
package com.solrara.taoke.activity;

import android.util.Log;
import android.widget.TabHost;

/**
 * The tab manager switches the fragments itself; this only logs the tab shown.
 */
class ControllTabChangeListener implements TabHost.OnTabChangeListener {

	final ControllActivity activity;

	ControllTabChangeListener(ControllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.d(ControllActivity.TAG, "onTabChanged " + tabId);
	}
}

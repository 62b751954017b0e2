/*
 * Receives the status of the button pressed in the update dialog and writes it to the debug log
 * under ControllActivity's tag.
 */
package com.solrara.taoke.activity;

import android.util.Log;

import com.umeng.update.UmengDialogButtonListener;

/**
 * The update agent acts on the dialog buttons itself; this only logs the choice.
 */
class UmengUpdateDialogListener implements UmengDialogButtonListener {

	final ControllActivity activity;

	UmengUpdateDialogListener(ControllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int status) {
		Log.d(ControllActivity.TAG, "update dialog button " + status);
	}
}

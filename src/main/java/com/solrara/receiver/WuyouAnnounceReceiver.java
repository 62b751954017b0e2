/*
 * Receives a broadcast and passes the extra stored under "announcekey", as an untyped Object, to
 * AnnounceHandler.notifyGoods together with the receiving context.
 */
package com.solrara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solrara.taoke.notify.AnnounceHandler;

public class WuyouAnnounceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WuyouAnnounceReceiver", "onRecive");
		Bundle data = intent.getExtras();
		Object announce = data.get("announcekey");
		
		AnnounceHandler.notifyGoods(context, announce);
	}

}

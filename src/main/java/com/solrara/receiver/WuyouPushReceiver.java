/*
 * Logs the action of each received broadcast with all of its extras. bundleToString renders the
 * extras as one line per key in the form "key: value", and each line is preceded by a newline.
 */
package com.solrara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WuyouPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("MyReceiver", "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
    }


    private static String bundleToString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        // A null bundle, as from an intent that carries no extras, yields an empty string, so the
        // log line ends right after "extras: ".
        if (bundle == null) {
            return sb.toString();
        }
        for (String key : bundle.keySet()) {
            sb.append("\n").append(key).append(": ").append(bundle.get(key));
        }
        return sb.toString();
    }
}

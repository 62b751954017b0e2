/*
 * Delivers launch progress from LaunchTask to its LaunchActivity: message 4 triggers
 * checkRmsUpdate and message 3 triggers onInitFinish, so the task's context must be a
 * LaunchActivity.
 */
package com.solrara.launch;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrara.taoke.activity.LaunchActivity;

class LaunchHandler extends Handler {
    final LaunchTask task;

    LaunchHandler(LaunchTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops messages once the activity is finishing, so no callback reaches a closing screen.
        if (((Activity)task.context).isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 3:
            ((LaunchActivity)task.context).onInitFinish();
            break;
        case 4:
        	Log.d("LocalCache", "initRunnable handler rms");
        	((LaunchActivity)task.context).checkRmsUpdate();
        	break;
        }
    }
}

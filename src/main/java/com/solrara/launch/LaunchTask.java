/*
 * Runs the launch work: unpacks the cache, loads the cache map if none is held, asks the activity
 * to check for updates, then pads the run to at least 400 ms before signalling that init is
 * finished.
 */
package com.solrara.launch;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solrara.parser.LocalCacheParser;
import com.solrara.taoke.application.WuyouApplication;

import java.util.Calendar;

public class LaunchTask implements Runnable {
	 
	Context context;
	/**
	 * Built with the task, so the handler binds to the looper of the thread that constructs
	 * LaunchTask, not the thread that runs it.
	 */
	Handler handler = new LaunchHandler(this);
	
	public LaunchTask(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		long startTime = Calendar.getInstance().getTimeInMillis();
		Log.d("wuyou", "run =========");

		CacheInstaller.unzipResourceFile(context);

		try {
			if(WuyouApplication.getCacheMap() == null){
				WuyouApplication.setCacheMap(LocalCacheParser.loadFirstRms(context));
			}
		} catch (Exception e) {
			Log.d("LocalCache", "read rmsmap from asset json file exception" + e.getMessage());
		}
        
        handler.sendEmptyMessage(4);
        
        
        long endTime = Calendar.getInstance().getTimeInMillis();
        long timeDelay = endTime - startTime;
        
        // keep the launch screen visible for at least 400 ms
        if (timeDelay < 400) {
            // Example: 150 ms elapsed gives a 250 ms sleep; 600 ms elapsed gives none.
            timeDelay = 400 - timeDelay;
        } else {
            timeDelay = 0;
        }
        
        try {
			Thread.sleep(timeDelay);
        } catch (InterruptedException e) {

        }
        handler.sendEmptyMessage(3);
    }
}

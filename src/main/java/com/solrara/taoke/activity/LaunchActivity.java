/*
 * Starts splash work on two paths: LaunchTask on the executor, and LaunchActivityRunnable posted
 * to the main looper. onInitFinish opens ControllActivity and finishes this screen, so Back does
 * not return here. checkRmsUpdate moves the version check onto the executor with the application
 * context, so the background work holds no reference to the activity.
 */
package com.solrara.taoke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.base.BaseActivity;
import com.solrara.bean.Credential;
import com.solrara.http.ClientHolder;
import com.solrara.http.TaskExecutor;
import com.solrara.launch.LaunchTask;
import com.solrara.parser.LocalCacheParser;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.AppConstants;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen: LaunchTask unzips the web cache and seeds the resource-version map, then this
 * screen checks the server's versions and opens ControllActivity.
 */
public class LaunchActivity extends BaseActivity {

	private static final String TAG = ClassNameUtils
			.getSimpleClassName(LaunchActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuyou_launch);

		// Built here, on the main thread, so its handler delivers to this looper. run() sleeps, so
		// it goes to the executor.
		LaunchTask task = new LaunchTask(this);
		TaskExecutor.getInstance().execute(task);
		// post queues the runnable behind the current message, so it runs on the main thread after
		// onCreate returns.
		new Handler().post(new LaunchActivityRunnable(this));
	}

	public void onInitFinish() {
		startActivity(new Intent(this, ControllActivity.class));
		finish();
	}

	public void checkRmsUpdate() {
		// The application context outlives this activity, so finishing the splash does not cut off
		// or leak the background check.
		final Context context = getApplicationContext();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				updateRms(context);
			}
		});
	}

	/**
	 * Fetches the server's resource versions and refreshes each cached resource whose version
	 * rose: a major upgrade downloads now, a minor one in the background.
	 */
	private static void updateRms(Context context) {
		try {
			String result = ClientHolder.getInstance(context).get(
					AppConstants.ApiUrls.apiHost + "rms/list");
			HashMap<String, Credential> newMap = LocalCacheParser
					.parseRmsMap(result);
			HashMap<String, Credential> cacheMap = WuyouApplication
					.getCacheMap();
			// A response that does not parse, or no map loaded at startup, skips the whole update.
			if (newMap == null || cacheMap == null) {
				return;
			}
			for (Map.Entry<String, Credential> entry : newMap.entrySet()) {
				String url = entry.getKey();
				Credential old = cacheMap.get(url);
				String curVer = entry.getValue().getVersion();
				// Urls missing from the local map are skipped, so only resources already known are
				// refreshed. For example, local 1.2 with server 1.3 continues, while server 1.2 or
				// 1.1 is skipped.
				if (old == null
						|| Float.parseFloat(curVer) <= Float.parseFloat(old
								.getVersion())) {
					continue;
				}
				String savePath = CacheUtils.getCacheDirPath(CacheUtils
						.slashToDot(CacheUtils.stripPrefix(url)));
				Log.d(TAG, "rms update " + url + " " + old.getVersion() + " -> "
						+ curVer);
				// CacheUtils.isVersionUpgrade decides which rise counts as major; both branches
				// get the same arguments.
				if (CacheUtils.isVersionUpgrade(curVer, old.getVersion())) {
					CacheUtils.syncDownloadCache(context, url, savePath,
							curVer, url);
				} else {
					CacheUtils.syncInBackground(context, url, savePath,
							curVer, url);
				}
			}
		} catch (Exception e) {
			// Any exception, including NumberFormatException from a version string, stops the
			// remaining entries and is only logged.
			Log.e(TAG, "checkRmsUpdate", e);
		}
	}
}

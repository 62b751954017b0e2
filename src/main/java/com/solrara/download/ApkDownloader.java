/*
 * Downloads an apk off the calling thread and opens the system installer once the file is in
 * place. The file name is the url's last path segment, so two urls that end in the same name map
 * to the same file in AppConfig.apkDir.
 */
package com.solrara.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solrara.cache.ResourceCache;
import com.solrara.config.AppConfig;
import com.solrara.http.TaskExecutor;
import com.solrara.util.AppConstants;

import java.io.File;

public class ApkDownloader {
	private static final String TAG = "ApkDownloader";

	/**
	 * Fetches the apk into AppConfig.apkDir on TaskExecutor, named by the last path segment of
	 * url, then opens the package installer on it. A failed download is only logged.
	 */
	public static void download(final Context context, final String url) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// For example, "a/b/app.apk" gives app.apk. A url with no slash keeps its whole
				// text, because lastIndexOf returns -1 and the substring starts at 0.
				File apkFile = new File(AppConfig.apkDir,
						url.substring(url.lastIndexOf('/') + 1));
				try {
					// Creates the directory before the download writes into it. mkdirs returns
					// false without throwing when the directory already exists.
					apkFile.getParentFile().mkdirs();
					// ResourceCache writes the file only when the server answers 200.
					if (!ResourceCache.getInstance(AppConstants.StoragePaths.rootDirName,
							AppConfig.apkDirName).downloadResource(Uri.parse(url), context,
							apkFile.getPath())) {
						Log.d(TAG, "download failed " + url);
						return;
					}

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					// NEW_TASK lets a non-activity context, such as the application context, start
					// the installer activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "download " + url, e);
				}
			}
		});
	}
}

/*
 * Holds process-wide static settings: the server and file roots, the external storage directory
 * for the app's files, flags taken from the server, and a shared instance over the map of list
 * update times.
 */
package com.solrara.util;

import android.os.Environment;

public class AppConstants {

	public static class ApiUrls {
		// Both set by WuyouApplication from string resources.
		public static String apiHost;
		public static String localFileRoot;
	}

	public static class StoragePaths {
		/**
		 * Resolved once, when StoragePaths is first loaded.
		 */
		public static String rootDirName = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/taoke";
	}

	public static class SettingFlags {
		// "taobao" when the server sends show_flag true.
		public static String appKey;
		// The server's detail_price_toast flag.
		public static Boolean enableFlag = false;
	}

	// Inherits the static map, so both names reach util.UpdateTimeCache.lastUpdateTimes.
	public static class UpdateTimeCache extends com.solrara.util.UpdateTimeCache {
	}

	public static UpdateTimeCache updateTimeCache = new UpdateTimeCache();
}

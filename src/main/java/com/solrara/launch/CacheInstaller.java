/*
 * Unpacks the bundled wbcache.zip asset into the app data directory once, using the existence of
 * the wbcache directory as the marker that this is done.
 */
package com.solrara.launch;

import android.content.Context;
import android.util.Log;

import com.solrara.application.CommonApplication;
import com.solrara.util.FileUtils;

import java.io.File;

public class CacheInstaller {
	
	public static void unzipResourceFile(Context context) {
		Log.d("wuyou", "unzipResourceFile" );
		try {
	        // Relies on CommonApplication.dataDir having been set in its onCreate.
	        String toFileDir = CommonApplication.dataDir + "/" + "wbcache" + "/";
	        Log.d("wuyou", "toFileDir  =" + toFileDir );
	        File file = new File(toFileDir);

	        if (!file.exists()) {
	            Log.d("CopyHomeFile", "beg copy cache file");
	            FileUtils.unzip(context.getAssets().open("wbcache.zip"), CommonApplication.dataDir + "/");
	        } else {
	            Log.d("CopyHomeFile", "cache file is exits");
	        }
		} catch (Exception e) {
			Log.d("local_path", "unzipResourceFile exception:" + e.getMessage());
		
			// Removes a partly extracted directory so the next launch does not find it and skip
			// the unzip.
			String dirstr = CommonApplication.dataDir + "/" + "wbcache" + "/"; 		
			File file = new File(dirstr);
			if (file.exists()) {
				FileUtils.deleteRecursively(file);
			}
		}
	}	
}

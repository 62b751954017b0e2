/*
 * Runs off the main thread, fetching the category config, parsing it into Address rows and writing
 * them to the cache. Any failure, whether in the network or the parse, is logged and leaves the
 * cached list as it was.
 */
package com.solrara.taoke.activity;

import android.util.Log;

import com.solrara.bean.Address;
import com.solrara.http.ClientHolder;
import com.solrara.parser.GoodsCategoryParser;
import com.solrara.util.AppConstants;
import com.solrara.util.CacheUtils;

import java.util.List;

/**
 * Refreshes the "goodscategorylist" cache, which CategoryFragment reads before its asset copy,
 * from the server's category config.
 */
class GoodsCategoryLoadTask implements Runnable {

	final ControllActivity activity;

	GoodsCategoryLoadTask(ControllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String result = ClientHolder.getInstance(activity).get(
					AppConstants.ApiUrls.apiHost + "category/config");
			// The result is used without a null check, so a null list ends in the catch below and
			// is only logged.
			List<Address> cateList = GoodsCategoryParser.parse(result);
			// An empty answer keeps the cached list.
			if (!cateList.isEmpty()) {
				CacheUtils.writeCache(cateList, activity, "goodscategorylist");
			}
		} catch (Exception e) {
			Log.e(ControllActivity.TAG, "category config", e);
		}
	}
}

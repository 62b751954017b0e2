/*
 * Reads a bundled JSON asset into Credential entries keyed by URL and stores the map through
 * BeanStore. loadFirstRms opens data/rms.json from assets, hands its text to parseRmsMap, then
 * saves the resulting map before returning it.
 */
package com.solrara.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solrara.bean.BeanStore;
import com.solrara.bean.Credential;
import com.solrara.util.NetworkUtils;
import com.solrara.util.StringUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCacheParser {


	public static HashMap<String, Credential> parseRmsMap(String json)
			throws JSONException {
		HashMap map = null;
		Log.d("web", "  returnstr : " + json);
		// Blank input returns null; non-blank input without "d" returns an empty map.
		if (!StringUtils.isBlank(json)) {
			map = new HashMap();
			JSONObject root = new JSONObject(json);
			if (root.has("d")) {
				JSONArray mJsonArray = root.getJSONArray("d");
				Log.d("web", "--array length=" + mJsonArray.length());
				int len = mJsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject mJsObject = mJsonArray.getJSONObject(i);
					Credential mCredential = new Credential();
					// Keys "i", "u" and "v" fill id, url and version. All three are
					// required.
					mCredential.setId(mJsObject.getString("i"));
					mCredential.setUrl(mJsObject.getString("u"));
					mCredential.setVersion(mJsObject.getString("v"));
					Log.d("LocalCache", "***singleArray.getString()"
							+ mJsObject.getString("i"));
					// Keyed by the "u" value, so a later entry with the same URL replaces an
					// earlier one.
					map.put(mJsObject.getString("u"), mCredential);
				}

			}
		}
		return map;
	}

	public static HashMap<String, Credential> loadFirstRms(Context context)
			throws Exception {
		Log.d("LocalCache", "initFirstRmsHashMap--");
		// Joined with File.separator, which gives "data/rms.json" on Android.
		String rmsFilePath = "data" + File.separator + "rms.json";
		HashMap map = LocalCacheParser.parseRmsMap(NetworkUtils
				.readStreamToString(context.getAssets().open(rmsFilePath,
						AssetManager.ACCESS_STREAMING)));
		BeanStore store = new BeanStore();
		// Whatever parseRmsMap returned, including null for a blank asset, is stored as it is.
		store.setCache(map);
		store.save(store, context);

		return map;
	}

}

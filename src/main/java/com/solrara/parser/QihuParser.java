/*
 * Pulls one download URL from a JSON reply: the "down_url" of the first object in the "data"
 * array.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.util.StringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihuParser implements Serializable {

	public static String parseDownloadUrl(String returnstr) throws JSONException {
		String downloadurl="";
		Log.d("QihuParser", "  returnstr : " + returnstr);

		// Blank input, or a reply without "data", returns the empty string.
		if (StringUtils.isBlank(returnstr)) {
			return downloadurl;
		}

		JSONObject rootObject = new JSONObject(returnstr);

		if (rootObject.has("data")) {
			JSONArray mJSONArray = rootObject.getJSONArray("data");
			// An empty data array throws JSONException; later elements are ignored.
			JSONObject mJSONObject = mJSONArray.getJSONObject(0);
			downloadurl = mJSONObject.getString("down_url");
		}

		return downloadurl;
	}

}

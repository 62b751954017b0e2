/*
 * Parses a JSON string and returns the values of its "host" and "apk" keys joined together, using
 * an empty string for either key that is absent.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.util.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HostApkParser implements Serializable {

	public static String parseHostApk(String returnstr)throws JSONException {

		Log.d("XiaomiParser", "  returnstr : "+returnstr);
		String hostapk = "";
		String host = "";
		String apk = "";
		// Blank input skips parsing and returns "". Input {"host":"a.com/","apk":"x.apk"} yields
		// "a.com/x.apk", and input {"apk":"x.apk"} yields "x.apk".
		if(!StringUtils.isBlank(returnstr)){
			JSONObject root = new JSONObject(returnstr);

				if (root.has("host")) {
					host = root.getString("host");
				}
				if (root.has("apk")) {
					apk = root.getString("apk");
				}
				hostapk = host+apk;
		}

		return hostapk;
	}
}

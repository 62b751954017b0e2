/*
 * Turns a JSON array reply into a list of Address beans, one per element, copying only the keys
 * that are present.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.Address;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryParser implements Serializable {

	/**
	 * Parses a JSON array of objects into Address beans. Blank input gives an empty list. A missing
	 * key leaves its field unset, and a non-object element throws JSONException.
	 */
	public static List<Address> parse(String returnstr) throws JSONException {
		List<Address> addressList = new ArrayList<Address>();

		// Logs the full raw reply at debug level.
		Log.d("GoodsCategoryListParser", "  returnstr : " + returnstr);

		if (StringUtils.isBlank(returnstr)) {
			return addressList;
		}

		// The reply must be a JSON array at its root; an object root throws JSONException.
		JSONArray mJSONArray = new JSONArray(returnstr);
		int length = mJSONArray.length();

		for (int itag = 0; itag < length; itag++) {

			JSONObject mJSONObject = mJSONArray.getJSONObject(itag);

			Address address = new Address();
			if (mJSONObject.has("url_name"))
				address.setUrlName(mJSONObject.getString("url_name"));

			// category_name fills the title.
			if (mJSONObject.has("category_name"))
				address.setTitle(mJSONObject.getString("category_name"));

			if (mJSONObject.has("id"))
				address.setId(mJSONObject.getString("id"));

			if (mJSONObject.has("target_url"))
				address.setTargetUrl(mJSONObject.getString("target_url"));

			// icon_home fills the image URL and icon fills the icon URL; "to" and "params" fill
			// the jump type and its parameters.
			if (mJSONObject.has("icon_home"))
				address.setImageUrl(mJSONObject.getString("icon_home"));
			if (mJSONObject.has("icon"))
				address.setIconUrl(mJSONObject.getString("icon"));
			if (mJSONObject.has("to"))
				address.setJumpType(mJSONObject.getString("to"));
			if (mJSONObject.has("params"))
				address.setJumpParams(mJSONObject.getString("params"));

			// Elements are added in array order, so a list index matches its array index.
			addressList.add(address);
		}

		return addressList;
	}
}

/*
 * Turns a JSON array reply into Profile beans, one per element in array order, copying only the
 * keys that are present.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.Profile;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordParser implements Serializable {

	/**
	 * Parses a JSON array into Profile beans. Blank input gives an empty list.
	 */
	public static List<Profile> parse(String returnstr) throws JSONException {
		List<Profile> profileList = new ArrayList<Profile>();

		// Logs under the same tag as HotSearchKeyParser, so both replies appear together when the
		// log is filtered by that tag.
		Log.d("HotSearchKeyListParser", "  returnstr : " + returnstr);

		if (StringUtils.isBlank(returnstr)) {
			return profileList;
		}

		// The root must be an array; an object root or a non-object element throws JSONException.
		JSONArray mJSONArray = new JSONArray(returnstr);
		int length = mJSONArray.length();

		for (int itag = 0; itag < length; itag++) {

			JSONObject mJSONObject = mJSONArray.getJSONObject(itag);

			Profile userprofile = new Profile();
			if (mJSONObject.has("name"))
				userprofile.setName(mJSONObject.getString("name"));

			// id is stored as a string even when the JSON holds a number, since getString converts
			// it.
			if (mJSONObject.has("id"))
				userprofile.setId((mJSONObject.getString("id")));

			if (mJSONObject.has("target_url"))
				userprofile.setTargetUrl(mJSONObject.getString("target_url"));
			// pic_url fills the picture URL and des fills the description.
			if (mJSONObject.has("pic_url"))
				userprofile.setPicUrl(mJSONObject.getString("pic_url"));
			if (mJSONObject.has("des"))
				userprofile.setDescription(mJSONObject.getString("des"));

			profileList.add(userprofile);
		}

		return profileList;
	}

}

/*
 * Turns a recommendation reply into a map of two flags and one list of ItemDetail entries, built
 * from the first two "topics" and from "today_target".
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.ItemDetail;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecommendParser implements Serializable {

	/**
	 * Result keys are "isshowflag", "detailpricetoast" and "goodlist". Blank input gives an
	 * empty map.
	 */
	public static Map parse(String returnstr) throws JSONException {
		Map goodmap = new HashMap();
		List<ItemDetail> array = null;

		Log.d("GoodsRecommendParser", "  returnstr : " + returnstr);

		if (StringUtils.isBlank(returnstr)) {
			return goodmap;
		}

		JSONObject resultObject = new JSONObject(returnstr);

		if (resultObject.has("show_flag")) {
			// A missing flag leaves its key out of the map rather than storing false.
			goodmap.put("isshowflag", resultObject.getBoolean("show_flag"));
		}
		if (resultObject.has("detail_price_toast")) {
			goodmap.put("detailpricetoast",
					resultObject.getBoolean("detail_price_toast"));
		}
		if (resultObject.has("topics")) {
			JSONArray mJSONArray = resultObject.getJSONArray("topics");
			array = new ArrayList<ItemDetail>();
			// Only elements 0 and 1 are read. Fewer than two elements throw JSONException, more
			// are ignored, and a non-object element fails the cast.
			JSONObject topicObject = (JSONObject) mJSONArray.get(0);

			ItemDetail detail = new ItemDetail();
			// topic_name, target_url and img_url are required in both topics.
			detail.setName(topicObject.getString("topic_name"));
			detail.setTargetUrl(topicObject.getString("target_url"));
			detail.setImageUrl(topicObject.getString("img_url"));
			array.add(detail);
			topicObject = (JSONObject) mJSONArray.get(1);

			detail = new ItemDetail();
			detail.setName(topicObject.getString("topic_name"));
			detail.setTargetUrl(topicObject.getString("target_url"));
			detail.setImageUrl(topicObject.getString("img_url"));
			array.add(detail);
		}
		if (resultObject.has("today_target")) {

			JSONObject targetObject = resultObject
					.getJSONObject("today_target");

			ItemDetail detail = new ItemDetail();
			// today_target uses "name" rather than "topic_name", and its entry always comes after
			// the topics.
			detail.setName(targetObject.getString("name"));
			detail.setTargetUrl(targetObject.getString("target_url"));
			detail.setImageUrl(targetObject.getString("img_url"));
			// Without "topics" the list holds today_target alone.
			if (array == null)
				array = new ArrayList<ItemDetail>();
			array.add(detail);
		}

		// goodlist is always put, with a null value when neither topics nor today_target is
		// present, so the list holds at most three entries.
		goodmap.put("goodlist", array);

		return goodmap;
	}

}

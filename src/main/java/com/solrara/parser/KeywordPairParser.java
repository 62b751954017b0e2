/*
 * Turns a reply whose "result" array holds two-element arrays into an ItemList of KeyValue pairs,
 * with element 0 as the key and element 1 as the value.
 */
package com.solrara.parser;

import com.solrara.bean.ItemList;
import com.solrara.bean.KeyValue;
import com.solrara.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordPairParser extends BaseParser {
	
	public ItemList<KeyValue> parse(String returnString) throws JSONException {
		ItemList<KeyValue> pairList = null;
		// Blank input returns null, not an empty list.
		if (StringUtils.isBlank(returnString)) {
			return pairList;
		}
		JSONObject jsonObject = new JSONObject(returnString);
		JSONArray jsonArray = jsonObject.getJSONArray("result");
		pairList = new ItemList<KeyValue>();
		for (int index = 0; index < jsonArray.length(); index++) {
			KeyValue pair = new KeyValue();
			// An inner array shorter than two throws JSONException; extra elements are ignored.
			pair.setValue(jsonArray.getJSONArray(index).getString(1));
			pair.setKey(jsonArray.getJSONArray(index).getString(0));
			pairList.add(pair);
		}
		return pairList;
	}
}

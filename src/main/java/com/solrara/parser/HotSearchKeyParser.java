/*
 * Turns a JSON array of top-level categories, each with an optional "items" array, into TreeNode
 * children that carry their parent's name and icon name. Each top-level object becomes a TreeNode
 * and each item becomes a child node. The returned list is the flat collection of children from
 * all top-level nodes, in order.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.TreeNode;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchKeyParser implements Serializable {

	public static List<TreeNode> parse(String returnstr) throws JSONException {
		List<TreeNode> topNodeList = new ArrayList<TreeNode>();
		Log.d("HotSearchKeyListParser", "  returnstr : " + returnstr);

		// This one list receives the children of every top-level node. It is both returned and set
		// as the children of each node that has items, so all those nodes share it.
		List<TreeNode> childNodeList = new ArrayList<TreeNode>();

		// Blank input returns the empty child list.
		if (StringUtils.isBlank(returnstr)) {
			return childNodeList;
		}

		JSONArray mJSONArray = new JSONArray(returnstr);
		int length = mJSONArray.length();

		for (int itag = 0; itag < length; itag++) {

			JSONObject mJSONObject = mJSONArray.getJSONObject(itag);

			TreeNode topNode = new TreeNode();
			if (mJSONObject.has("url_name"))
				topNode.setUrlName(mJSONObject.getString("url_name"));

			if (mJSONObject.has("name"))
				topNode.setName((mJSONObject.getString("name")));

			if (mJSONObject.has("id"))
				topNode.setId((mJSONObject.getString("id")));

			if (mJSONObject.has("target_url"))
				topNode.setUrl(mJSONObject.getString("target_url"));

			if (mJSONObject.has("icon_name"))
				topNode.setColor(mJSONObject.getString("icon_name"));

			if (mJSONObject.has("items")) {
				// getString on an array value gives its JSON text, which is parsed back into a
				// JSONArray here.
				JSONArray subArray = new JSONArray(
						mJSONObject.getString("items"));

				for (int subItag = 0; subItag < subArray.length(); subItag++) {
					JSONObject itemObject = subArray.getJSONObject(subItag);

					TreeNode subNode = new TreeNode();

					if (itemObject.has("url_name"))
						subNode.setUrlName(itemObject.getString("url_name"));

					if (itemObject.has("name"))
						subNode.setName((itemObject.getString("name")));

					if (itemObject.has("id"))
						subNode.setId((itemObject.getString("id")));

					if (itemObject.has("target_url"))
						subNode.setUrl(itemObject.getString("target_url"));
					// Child nodes also read icon_home, keyword and cid, which top-level nodes do
					// not read.
					if (itemObject.has("icon_home"))
						subNode.setIconHome(itemObject.getString("icon_home"));
					if (itemObject.has("keyword"))
						subNode.setKeyword(itemObject.getString("keyword"));
					if (itemObject.has("cid")) {
						String cid = itemObject.getString("cid");
						// The cid is kept with every "x" removed, so "12x3" becomes "123". color
						// keeps cid unchanged.
						subNode.setCid(cid.replaceAll("x", ""));
						subNode.setColor(itemObject.getString("cid"));
					}
					// Reads the parent's name and icon_name, which are set above, so this must
					// stay after the parent fields are filled.
					subNode.setParentName(topNode.getName());
					subNode.setParentIconName(topNode.getColor());

					childNodeList.add(subNode);
				}

				topNode.setChildren(childNodeList);
			}

			topNodeList.add(topNode);
		}

		// For example, two top nodes with 2 and 3 items give a returned list of 5 children in
		// array order.
		return childNodeList;
	}

}

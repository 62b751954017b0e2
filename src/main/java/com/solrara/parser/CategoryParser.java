/*
 * Turns a JSON object reply into a CategoryPage: each object in the "result" array becomes a
 * Category, and "total_page" becomes the total count.
 */
package com.solrara.parser;

import com.solrara.bean.Category;
import com.solrara.bean.CategoryPage;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser implements Serializable {

	public static CategoryPage parse(String returnstr) throws JSONException {
		CategoryPage categoryPage = new CategoryPage();

		// Blank input returns an empty page with no items or count set.
		if (StringUtils.isBlank(returnstr)) {
			return categoryPage;
		}

		JSONObject mJSONObject = new JSONObject(returnstr);
		if (mJSONObject.has("result")) {
			JSONArray mJSONArray = mJSONObject.getJSONArray("result");
			int length = mJSONArray.length();

			List<Category> categoryList = new ArrayList<Category>();
			for (int itag = 0; itag < length; itag++) {

				JSONObject categoryObject = mJSONArray.getJSONObject(itag);

				Category detail = new Category();
				// cat_icon, cat_name and cate_id are all required; an element lacking one throws
				// JSONException and no page is returned.
				detail.setIconUrl(categoryObject.getString("cat_icon"));
				detail.setName(categoryObject.getString("cat_name"));
				detail.setId(categoryObject.getString("cate_id"));

				categoryList.add(detail);
			}
			categoryPage.setItems(categoryList);

		}
		// total_page is read apart from "result", so a reply may set either one alone.
		if (mJSONObject.has("total_page"))
			categoryPage.setTotalCount(mJSONObject.getInt("total_page"));

		return categoryPage;
	}

}

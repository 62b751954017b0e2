/*
 * Routes a type string plus a JSON payload to a screen. Each builder turns the payload into an
 * Intent for app, list or web, and navigate starts it. Bad JSON, an empty or unknown type, or a
 * builder returning null all end with nothing started.
 */
package com.solrara.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrara.taoke.activity.DetailActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.GoodsListBigPicActivity;
import com.dortefen.catelist.ListCateActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpRouter {

	public static void navigateFromJson(Context ctx, String type, String rawJson) {
		// -1 means no flags are set on the Intent.
		navigateFromJsonWithFlags(ctx, type, rawJson, -1);
	}

	public static void navigateFromJsonWithFlags(Context ctx, String type,
			String rawJson, int flags) {
		JSONObject dataObj = null;
		// A parse failure is only printed; dataObj stays null and no navigation follows.
		try {
			dataObj = new JSONObject(rawJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataObj != null) {
			navigate(ctx, type, dataObj, flags);
		}
	}

	public static void navigate(Context ctx, String type, JSONObject dataObj,
			int flags) {
		if (TextUtils.isEmpty(type))
			return;

		Intent intent = null;
		if ("app".equals(type)) {
			intent = buildAppIntent(ctx, dataObj);
		} else if ("list".equals(type)) {
			intent = buildListIntent(ctx, dataObj);
		} else if ("web".equals(type)) {
			intent = buildWebIntent(ctx, dataObj);
		}

		if (intent != null) {
			// setFlags replaces every flag already on the Intent rather than adding to it.
			if (flags != -1) {
				intent.setFlags(flags);
			}

			ctx.startActivity(intent);
		}
	}

	/**
	 * Always returns an Intent for GoodsListActivity. The target URL is the position info endpoint
	 * with the given id, or empty when the payload has no id.
	 */
	private static Intent buildAppIntent(Context ctx, JSONObject dataObj) {
		Intent intent = new Intent(ctx, GoodsListActivity.class);
		String targetUrl = "";
		try {
			if (dataObj.has("id")) {
				targetUrl = "http://api.shop.example/position/info?id="
						+ dataObj.getString("id");
			}
			intent.putExtra("cate_dir", "10元小幸福");
			intent.putExtra("target_url", targetUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * Maps a list id to a screen. Ids 3 and 6 open GoodsListActivity with their category label and
	 * the position endpoint. Id 4 opens ListCateActivity with the category endpoint, and 5 opens
	 * GoodsListBigPicActivity. Any other or missing id returns null, so nothing is started.
	 */
	private static Intent buildListIntent(Context ctx, JSONObject dataObj) {
		Intent intent = null;
		String targetUrl = "";
		try {
			String id = "";
			if (dataObj.has("id")) {
				id = dataObj.getString("id");
			}

			if (!TextUtils.isEmpty(id)) {
				if ("3".equals(id) || "6".equals(id)) {
					intent = new Intent(ctx, GoodsListActivity.class);
					if ("3".equals(id)) {
						intent.putExtra("cate_dir", "每日20件");
					} else if ("6".equals(id)) {
						intent.putExtra("cate_dir", "爆款推荐");
					}
					targetUrl = "http://api.shop.example/position/info?id="
							+ id;
				} else if ("4".equals(id)) {
					intent = new Intent(ctx, ListCateActivity.class);
					targetUrl = "http://api.shop.example/category/info?id="
							+ id;
				} else if ("5".equals(id)) {
					intent = new Intent(ctx, GoodsListBigPicActivity.class);
					targetUrl = "http://api.shop.example/position/info?id="
							+ id;
				}
			}
			if (intent != null) {
				intent.putExtra("target_url", targetUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;

	}

	/**
	 * Needs a non-empty url field, passed to DetailActivity as the taoke_url extra; without it
	 * null is returned.
	 */
	private static Intent buildWebIntent(Context ctx, JSONObject dataObj) {
		Intent intent = null;
		String tokeUrl = "";
		try {
			if (dataObj.has("url")) {
				tokeUrl = dataObj.getString("url");
			}

			if (!TextUtils.isEmpty(tokeUrl)) {
				intent = new Intent(ctx, DetailActivity.class);
				intent.putExtra("taoke_url", tokeUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;
	}

}

/*
 * String-based URL helpers that join path segments and add, remove or replace query parameters.
 * Parameters are handled as key=value text and matched by plain substring search, so the helpers
 * only see exact text matches.
 */
package com.solrara.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

	/**
	 * 拼接URL Path部分
	 * 
	 * @param rawUrl
	 *            原始URL
	 * @param path
	 *            需要拼接的Path
	 */
	public static String appendPathSegment(String rawUrl, String path) {
		String result = "";

		if (TextUtils.isEmpty(rawUrl)) {
			return path;
		}

		if (TextUtils.isEmpty(path)) {
			result = rawUrl;
		} else {
			if (rawUrl.endsWith("/")) {
				rawUrl = rawUrl.substring(0, rawUrl.length() - 1);
			}
			if (path.startsWith("/")) {
				path = path.substring(1, path.length());
			}

			result = rawUrl + "/" + path;
		}
		return result;
	}

	/**
	 * 拼接URL中Query部分，若URL中不包含param，则把param参数插入到URL的尾部，形式为xxx?ak1=v1&ak2=v2……
	 */
	public static String appendQueryParam(String rawUrl, String param) {
		if (TextUtils.isEmpty(rawUrl)) {
			return null;
		}

		if (!rawUrl.contains(param)) {
			if (rawUrl.contains("?")) {
				rawUrl += "&" + param;
			} else {
				rawUrl += "?" + param;
			}
		}

		return rawUrl;
	}

	/**
	 * Three cases by position. A first param followed by others keeps the ?, as in h?a=1&b=2 minus
	 * a=1 giving h?b=2. A lone first param is removed with its ?, and a later one with its &.
	 * replace removes every occurrence.
	 */
	public static String removeQueryParam(String rawUrl, String param) {
		if (rawUrl.contains(param)) {
			if (rawUrl.contains("?" + param + "&")) {
				rawUrl = rawUrl.replace("?" + param + "&", "?");
			} else if (rawUrl.contains("?" + param)) {
				rawUrl = rawUrl.replace("?" + param, "");
			} else {
				rawUrl = rawUrl.replace("&" + param, "");
			}
		}

		return rawUrl;
	}

	/**
	 * 设置URL Query部分参数，首先删除与setParam相同key的参数对，然后拼接上setParam
	 */
	public static String setQueryParam(String rawUrl, String setParam) {
		// For h?k=1&x=3 and k=2, the old pair is removed, giving h?x=3, and then appended, giving
		// h?x=3&k=2. A setParam with no = removes nothing; an empty one leaves the URL unchanged.
		if (TextUtils.isEmpty(rawUrl)) {
			return "";
		} else if (!TextUtils.isEmpty(setParam)) {
			String[] arr = setParam.split("=");
			if (arr.length > 1) {
				rawUrl = removeParamPair(rawUrl, arr[0]);
			}
		}

		return appendQueryParam(rawUrl, setParam);
	}

	/**
	 * 从原始URL中Query部分获取指定参数值
	 * 
	 * @return 指定参数值，可能为null
	 */
	public static String getQueryParam(String url, String key) {
		// Requires a ? after the first character; otherwise null is returned without parsing.
		if (url != null && url.indexOf("?") > 0) {
			Uri uri = Uri.parse(url);
			return uri.getQueryParameter(key);
		}

		return null;
	}

	/**
	 * 从URL Query部分删除指定key的参数对
	 */
	public static String removeParamPair(String url, String key) {
		// A missing or empty value returns the URL unchanged; otherwise key=value is rebuilt and
		// removed by text match.
		String oldval = getQueryParam(url, key);
		if (!TextUtils.isEmpty(oldval)) {
			StringBuffer sb = new StringBuffer();
			sb.append(key).append("=").append(oldval);
			String removeParam = sb.toString().trim();
			return removeQueryParam(url, removeParam);
		} else {
			return url;
		}
	}

}

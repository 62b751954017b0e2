/*
 * Returns a random UUID as its 32 hex characters without hyphens, cut to the requested length.
 */
package com.solrara.util;

import android.util.Log;

import java.util.UUID;

public class UuidUtils {
	private static final String TAG = ClassNameUtils
			.getSimpleClassName(UuidUtils.class);

	/**
	 * 获得一定长度的UUID字符串
	 * 
	 * @param length
	 *            :返回UUID的长度
	 */
	public static String generateUuid(int length) {
		String result = null;
		try {
			String uuid = UUID.randomUUID().toString();
			// The substrings skip the four hyphens at positions 8, 13, 18 and 23. A length of 8
			// keeps the first 8 hex characters, and anything above 32 keeps all 32. A negative
			// length makes substring throw, which is caught, so null is returned.
			result = uuid.substring(0, 8) + uuid.substring(9, 13)
					+ uuid.substring(14, 18) + uuid.substring(19, 23)
					+ uuid.substring(24);
			if (result.length() > length) {
				result = result.substring(0, length);
			}

		} catch (Exception e) {
			Log.e(TAG, "get uuid exception : ", e);
		}
		return result;
	}
}

/*
 * Builds MD5 hex strings, and a device key hashed from the device id and user id joined by an
 * underscore.
 */
package com.solrara.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	/**
	 * Lookup table that maps a value 0..15 to its lowercase hex digit.
	 */
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String getDeviceKey(Context context) {
		String deviceId = DeviceUtil.getDeviceId(context);
		String userId = DeviceUtil.getUserId(context);
		
		return md5(deviceId + "_" + userId);
	}

	private static String byteToHex(byte b) {
		int value = b;
		int d1, d2;

		// Signed bytes are moved into 0..255 before splitting into high and low digits. For
		// example, -1 becomes 255, i.e. 15 and 15, giving ff; 10 gives 0 and 10, i.e. 0a. Every
		// byte therefore yields exactly two characters.
		if (value < 0)
			value += 256;

		d1 = value / 16;
		d2 = value % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	private static String bytesToHex(byte[] b) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < b.length; i++) {
			System.out.println(b[i]);
			sb.append(byteToHex(b[i]));
		}

		return sb.toString();
	}

	public final static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			return bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Null is returned only if the platform lacks MD5.
			return null;
		}
	}
}

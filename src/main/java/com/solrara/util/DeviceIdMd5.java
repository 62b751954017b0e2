/*
 * Derives MD5 hex identifiers for the device. One is hashed from the device id alone; the other
 * from the device id, the secure Android id and the ro.serialno system property joined together.
 * Both pass through md5, which hashes the platform-default bytes of the text into 32 lowercase hex
 * characters.
 */
package com.solrara.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class DeviceIdMd5 {
	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes are signed, so a negative value is shifted into 0..255; for example -5
				// becomes 251 and prints as fb.
				int d = messageDigest[i];
				if (d < 0) {
					d = 256 + d;
				}
				// Values below 16 give one hex digit, so a leading zero keeps every byte at two
				// characters: 10 becomes 0a.
				if (d < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(d));
			}
			String result = hexString.toString();
			Log.d("ImeiMd5", "ime =" + result);
			return result;
		} catch (Exception e) {
			// Any failure, including a null input whose getBytes throws, yields null instead of a
			// hash.
			return null;
		}
	}

	public static String getImeiMd5(Context context) {
		// Get getDeviceId
		String deviceId;
		deviceId = DeviceUtil.getDeviceId(context);
		Log.d("ImeiMd5", "ime =" + deviceId);
		return md5(deviceId);
	}

	public static String getDeviceIdentifier(Context context) {
		// use deviceId + android_id + ro.serialno as udid
		String deviceId = DeviceUtil.getDeviceId(context);
		Log.d("ImeiMd5", "ime =" + deviceId);
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Log.d("jdoe", "android_id =" + android_id);
		String ro_serialno = "";
		// SystemProperties is reached through reflection; if the lookup or call throws,
		// ro_serialno stays empty and only the other two parts are hashed.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			ro_serialno = (String) get.invoke(c, "ro.serialno");
			Log.d("jdoe", "ro_serialno =" + ro_serialno);
		} catch (Exception e) {
			Log.e("jdoe", "", e);
		}
		// Parts are joined with no separator, and a null part enters as the text null.
		return md5(deviceId + android_id + ro_serialno);
	}

}

/*
 * Stores and reads single string, int and boolean values in one private SharedPreferences file.
 */
package com.solrara.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	private static String getPrefsName(Context context) {
		// The application context's package name names the file, so every caller in the app shares
		// the same preferences.
		return context.getApplicationContext().getPackageName();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				getPrefsName(context), Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a read straight after sees the new
		// value.
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				getPrefsName(context), Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				getPrefsName(context), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences sp = null;
		String value = "";

		sp = context.getSharedPreferences(getPrefsName(context),
				Context.MODE_PRIVATE);
		// A missing key gives an empty string, so it cannot be told apart from a stored empty
		// value. getInt and getBoolean likewise fall back to 0 and false. Reading a key stored
		// with a different type throws ClassCastException.
		value = sp.getString(key, "");

		return value;
	}

	public static int getInt(Context context, String key) {
		SharedPreferences sp = null;
		int value = 0;
		sp = context.getSharedPreferences(getPrefsName(context),
				Context.MODE_PRIVATE);
		value = sp.getInt(key, 0);
		return value;
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = null;
		boolean value = false;
		sp = context.getSharedPreferences(getPrefsName(context),
				Context.MODE_PRIVATE);
		value = sp.getBoolean(key, false);
		return value;
	}
}

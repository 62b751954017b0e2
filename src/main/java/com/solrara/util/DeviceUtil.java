/*
 * Reads device facts used for requests and layout: identifiers, the UMENG_CHANNEL manifest
 * meta-data, screen size, density conversion and the SDK level. getImei and refresh only forward
 * to getDeviceId and getSdkVersion.
 */
package com.solrara.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static String getImei(Context context) {
		return getDeviceId(context);
	}

	// The telephony device id; throws SecurityException without the phone-state permission.
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getUserId(Context context) {
		// Reads ANDROID_ID from the secure settings, which needs no permission.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	// Sent as the "m" header.
	public static String getDeviceMark(Context context) {
		return DeviceIdMd5.getDeviceIdentifier(context);
	}

	/**
	 * The UMENG_CHANNEL meta-data of the application, "" when absent.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					// A manifest meta-data value may come back as a number or as a string, so
					// toString covers both.
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/**
	 * The Point holds the width in pixels as x and the height in pixels as y.
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel instead of down: 11 dip at density 1.5 is 16.5
		// px, stored as 17.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	// GoodsListBigPicFragment calls this where the sibling lists check getSdkVersion().
	public static int refresh() {
		return getSdkVersion();
	}
}

/*
 * Queries the active network through ConnectivityManager for a label or an availability flag, and
 * reads an HTTP body stream into a UTF-8 string.
 */
package com.solrara.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.util.CharArrayBuffer;

public final class NetworkUtils {

	private static final String TAG = ClassNameUtils
			.getSimpleClassName(NetworkUtils.class);

	/**
	 * Never returns null: "" when there is no available network or the lookup throws.
	 */
	public static final String getNetworkType(final Context context) {
		String networkType = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without the network-state permission this call throws SecurityException, which the
			// catch below absorbs.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				// A Wi-Fi network, for example, yields its type name unchanged.
				networkType = ni.getTypeName();
				// For mobile data the type name is replaced by the extra info when present,
				// otherwise it becomes "MOBILE#[]".
				if ("MOBILE".equalsIgnoreCase(networkType)) {
					String extraInfo = ni.getExtraInfo();
					if (extraInfo != null) {
						networkType = extraInfo;
					} else {
						networkType += "#[]";
					}
				}
			}
		} catch (Exception e) {
			networkType = null;
			Log.e(TAG, "getNetType", e);
		}
		// 为了避免该字段出现null
		Log.d(TAG, "networkType:" + networkType);
		return (networkType == null) ? "" : networkType;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Unlike getNetworkType, this method catches nothing, so any exception from the lookup
		// reaches the caller.
		return ni != null && ni.isAvailable();
	}

	/**
	 * Read the stream and return the string.
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		Reader reader = null;
		// The stream is always decoded as UTF-8, whatever charset the server declared.
		reader = new InputStreamReader(is, "UTF-8");
		CharArrayBuffer buffer = new CharArrayBuffer(4096);
		try {
			// Reads 1024 chars at a time into a buffer that starts at 4096 chars and grows as
			// needed.
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} finally {
			// Closing the reader also closes the given stream, even when a read throws.
			reader.close();
		}

		return buffer.toString();
	}
}

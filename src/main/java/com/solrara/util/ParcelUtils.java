/*
 * Writes a 1 or 0 presence flag before a string so that null survives a Parcel round trip. Reads
 * must happen at the same position, in the same order as the writes.
 */
package com.solrara.util;

import android.os.Parcel;

public class ParcelUtils {

	public static void writeNullableString(Parcel dest, String str) {
		if (str != null) {
			dest.writeInt(1);
			dest.writeString(str);
		} else {
			dest.writeInt(0);
		}
	}

	public static String readNullableString(Parcel in) {
		boolean flag = in.readInt() == 1;
		String str = null;
		if (flag) {
			str = in.readString();
		}
		return str;
	}
}

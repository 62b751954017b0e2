/*
 * A Parcelable holding two nullable strings, written and read through ParcelUtils; RespCreator
 * rebuilds it from a Parcel.
 */
package com.solrara.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrara.util.ParcelUtils;

public class Resp implements Parcelable {
	public static final Creator<Resp> CREATOR = new RespCreator();
	private String firstValue;
	private String secondValue;

	public Resp() {
	}

	protected Resp(Parcel in) {
		// Reads in the same order that writeToParcel writes, first then second; changing the order
		// on one side would swap the values.
		this.firstValue = ParcelUtils.readNullableString(in);
		this.secondValue = ParcelUtils.readNullableString(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeNullableString(dest, this.firstValue);
		ParcelUtils.writeNullableString(dest, this.secondValue);
	}
}

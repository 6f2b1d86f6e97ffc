/*
 * Creator that rebuilds NewsInfo through its Parcel constructor and allocates typed arrays for
 * Parcel readers.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsInfoCreator implements Parcelable.Creator {
	@Override
	public NewsInfo createFromParcel(Parcel in) {
		return new NewsInfo(in);
	}

	@Override
	public NewsInfo[] newArray(int size) {
		return new NewsInfo[size];
	}
}

/*
 * Creator that rebuilds AccountInfo from a Parcel and allocates typed arrays for Parcel readers.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountInfoCreator implements Parcelable.Creator {
	@Override
	public AccountInfo createFromParcel(Parcel in) {
		return new AccountInfo(in);
	}

	@Override
	public AccountInfo[] newArray(int size) {
		return new AccountInfo[size];
	}
}

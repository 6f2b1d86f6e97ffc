/*
 * Creator that rebuilds IncomeInfo from a Parcel and allocates typed arrays for Parcel readers.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

final class IncomeInfoCreator implements Parcelable.Creator {
	@Override
	public IncomeInfo createFromParcel(Parcel in) {
		return new IncomeInfo(in);
	}

	@Override
	public IncomeInfo[] newArray(int size) {
		return new IncomeInfo[size];
	}
}

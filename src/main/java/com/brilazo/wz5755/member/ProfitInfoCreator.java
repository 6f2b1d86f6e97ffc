/*
 * Creator that rebuilds ProfitInfo through its Parcel constructor and allocates typed ProfitInfo
 * arrays for Parcel readers.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfitInfoCreator implements Parcelable.Creator {
    @Override
    public ProfitInfo createFromParcel(Parcel in) {
        return new ProfitInfo(in);
    }

    @Override
    public ProfitInfo[] newArray(int size) {
        return new ProfitInfo[size];
    }
}

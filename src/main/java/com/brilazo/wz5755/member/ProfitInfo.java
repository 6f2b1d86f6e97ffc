/*
 * Holds one ranked user row, read from JSON by fromJson and passed on as a Parcelable whose write
 * and read orders match field for field.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a profit ranking or friend record list.
 */
public class ProfitInfo implements Parcelable {
	public String imageUrl;
	public String name;
	public String money;
	public int count;

	public ProfitInfo() {}

	ProfitInfo(Parcel in) {
		imageUrl = in.readString();
		name = in.readString();
		money = in.readString();
		count = in.readInt();
	}

	/**
	 * Only nickname is required and throws JSONException when missing; avatar and money default to
	 * "" and count to 0.
	 */
	public static ProfitInfo fromJson(JSONObject item) throws JSONException {
		ProfitInfo info = new ProfitInfo();
		info.imageUrl = item.optString("avatar");
		info.name = item.getString("nickname");
		info.money = item.optString("money");
		info.count = item.optInt("count");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(name);
		dest.writeString(money);
		dest.writeInt(count);
	}

	public static final Creator CREATOR = new ProfitInfoCreator();
}

/*
 * Payout account record built from a JSON object and passed between Android components as a
 * Parcelable. fromJson fills seven fields. remark, enabled and extra are set only by callers or by
 * unparceling. The Parcel constructor reads the ten fields in exactly the order writeToParcel
 * writes them.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements Parcelable {
	public String id;
	public String uid;
	public String payee;
	public String account;
	public boolean active;
	
	public long addTime;
	public long lastTime;
	
	public String remark;
	public boolean enabled;
	public String extra;
	
	public AccountInfo() {}

	/**
	 * Read order must mirror writeToParcel field for field; adding or reordering one side without
	 * the other misaligns every later value.
	 */
	protected AccountInfo(Parcel in) {
		id = in.readString();
		uid = in.readString();
		payee = in.readString();
		account = in.readString();
		active = in.readByte() != 0;
		addTime = in.readLong();
		lastTime = in.readLong();
		remark = in.readString();
		enabled = in.readByte() != 0;
		extra = in.readString();
	}

	public static AccountInfo fromJson(JSONObject json) throws JSONException {
		AccountInfo accountInfo = new AccountInfo();
		// When "empty" is true, the returned object has null strings, false flags and zero times
		// rather than being null. A missing "empty" key throws instead.
		if(!json.getBoolean("empty")) {
			accountInfo.id = json.getString("id");
			accountInfo.uid = json.getString("uid");
			accountInfo.payee = json.getString("payee");
			accountInfo.account = json.getString("account");
			// Only status 1 counts as active; 0, 2 or any other number gives false.
			accountInfo.active = json.getInt("status") == 1;
			accountInfo.addTime = json.getLong("addtime");
			accountInfo.lastTime = json.getLong("lasttime");
		}
		return accountInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(payee);
		dest.writeString(account);
		// Booleans travel as one byte each, 1 or 0, and the constructor turns any nonzero byte
		// back into true.
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeLong(addTime);
		dest.writeLong(lastTime);
		dest.writeString(remark);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeString(extra);
	}

	/**
	 * Android locates this static field by name when unparceling AccountInfo.
	 */
	public static final Creator CREATOR = new AccountInfoCreator();
}

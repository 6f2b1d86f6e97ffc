/*
 * Holds one news article, built from a JSON item by fromJson and passed between components as a
 * Parcelable. fromJson fills only the list fields, so url, detailUrl, indexType and isRead stay
 * null, 0 or false unless a caller sets them.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article of a news list. Field order in writeToParcel and the Parcel constructor must stay
 * identical.
 */
public class NewsInfo implements Parcelable {
	public String id;
	public long infoId;
	public String title;
	public String thumb;
	public String imageUrl;
	public String url;
	public String detailUrl;
	public String readCount;
	public String shareCount;
	public String forwardCount;
	public String price;
	public int indexType;
	public boolean isRead;

	public NewsInfo() {}

	/**
	 * Rebuilds an instance from a Parcel; isRead comes back from a single byte, where any non-zero
	 * value means true.
	 */
	NewsInfo(Parcel in) {
		id = in.readString();
		infoId = in.readLong();
		title = in.readString();
		thumb = in.readString();
		imageUrl = in.readString();
		url = in.readString();
		detailUrl = in.readString();
		readCount = in.readString();
		shareCount = in.readString();
		forwardCount = in.readString();
		price = in.readString();
		indexType = in.readInt();
		isRead = in.readByte() != 0;
	}

	/**
	 * A thumb without "http" is a path relative to the list's prefix.
	 */
	public static NewsInfo fromJson(JSONObject item, String prefix) throws JSONException {
		NewsInfo info = new NewsInfo();
		info.id = item.getString("id");
		// The same id is read again as a number; optLong gives 0 when it cannot be read as one, so
		// "42" yields 42 and "a7" yields 0.
		info.infoId = item.optLong("id");
		info.title = item.getString("title");
		info.thumb = item.optString("thumb");
		// With prefix "p/", a thumb of "img/1.jpg" becomes "p/img/1.jpg"; a missing thumb reads as
		// "" and leaves imageUrl equal to the prefix.
		info.imageUrl = info.thumb.contains("http") ? info.thumb : prefix + info.thumb;
		info.readCount = item.optString("read_count", "0");
		info.forwardCount = item.optString("forward_count", "0");
		// In fromJson, shareCount is not read from the JSON; it mirrors forward_count, which
		// defaults to "0".
		info.shareCount = info.forwardCount;
		info.price = item.optString("price");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeLong(infoId);
		dest.writeString(title);
		dest.writeString(thumb);
		dest.writeString(imageUrl);
		dest.writeString(url);
		dest.writeString(detailUrl);
		dest.writeString(readCount);
		dest.writeString(shareCount);
		dest.writeString(forwardCount);
		dest.writeString(price);
		dest.writeInt(indexType);
		dest.writeByte((byte) (isRead ? 1 : 0));
	}

	public static final Creator CREATOR = new NewsInfoCreator();
}

/*
 * Income or payout record for display, built from three JSON shapes and carried between components
 * as a Parcelable. fromWithdrawal sets kind 1, fromFlow sets kind 2, and fromStatus sets kinds 2
 * to 6 from a status word. Not every factory fills every field; the rest stay null. Parceling
 * writes all eleven fields in a fixed order that the Parcel constructor reads back.
 */
package com.brilazo.wz5755.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilazo.wz5755.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeInfo implements Parcelable {
    public String time;
    public String amount;
    public int kind;
    public String title;
    public String orderId;
    public String userId;
    public String flow;
    public String parentId;
    public String superiorMark;
    public String typeName;
    public String target;

    public IncomeInfo() {
    }

    /**
     * Field order here must match writeToParcel exactly, including kind as an int between amount
     * and title.
     */
    protected IncomeInfo(Parcel in) {
        time = in.readString();
        amount = in.readString();
        kind = in.readInt();
        title = in.readString();
        orderId = in.readString();
        userId = in.readString();
        flow = in.readString();
        parentId = in.readString();
        superiorMark = in.readString();
        typeName = in.readString();
        target = in.readString();
    }

    public static IncomeInfo fromWithdrawal(JSONObject json) throws JSONException {
        IncomeInfo incomeInfo = new IncomeInfo();
        // Uses the same label that typeLabel returns for type 4.
        incomeInfo.title = "提现";
        incomeInfo.orderId = json.getString("id");
        incomeInfo.userId = json.getString("uid");
        incomeInfo.amount = json.getString("amount");
        // The amount arrives as a string and is reparsed for formatting; a non-numeric value
        // throws NumberFormatException, which is not declared by this method.
        incomeInfo.amount = CommonUtils.formatDecimal(Double.valueOf(incomeInfo.amount));
        incomeInfo.kind = 1;
        incomeInfo.target = json.getString("target");
        // addtime is read as a number here and formatted, whereas fromStatus keeps addtime as the
        // raw string.
        incomeInfo.time = CommonUtils.formatTime(json.getLong("addtime"), true);
        return incomeInfo;
    }


    /**
     * Maps the numeric "type" field of flow records to a display label; types 1 to 4 have fixed
     * labels and every other value, including 0 and negatives, gets the fallback label.
     */
    public static String typeLabel(int type) {
        String result;
        switch (type) {
            case 1:
                result = "分享阅读奖励";
                break;
            case 2:
                result = "签到奖励";
                break;
            case 3:
                result = "下线奖励";
                break;
            case 4:

                result = "提现";
                break;
            default:
                result = "其他";
        }
        return result;
    }

    public static IncomeInfo fromFlow(JSONObject json) throws JSONException {
        IncomeInfo incomeInfo = new IncomeInfo();
        incomeInfo.orderId = json.getString("id");
        incomeInfo.userId = json.getString("uid");
        incomeInfo.kind = 2;
        incomeInfo.flow = json.getString("flow");
        incomeInfo.amount = json.getString("amount");
        // Same reparse as in fromWithdrawal; the raw amount text is replaced by the formatted
        // value.
        incomeInfo.amount = CommonUtils.formatDecimal(Double.valueOf(incomeInfo.amount));
        incomeInfo.title = json.getString("remark");
        incomeInfo.time = CommonUtils.formatTime(json.getLong("time"), true);
        incomeInfo.parentId = json.getString("parent_id");
        incomeInfo.superiorMark = json.getString("superior_mark");
        incomeInfo.typeName = typeLabel(json.getInt("type"));
        return incomeInfo;
    }

    /**
     * Unlike the other factories, amount and time are stored exactly as received, without
     * formatting, and title, userId and typeName stay null.
     */
    public static IncomeInfo fromStatus(JSONObject json) throws JSONException {
        IncomeInfo incomeInfo = new IncomeInfo();
        incomeInfo.orderId = json.getString("id");
        incomeInfo.target = json.getString("target");
        String status = json.getString("status");
        // "processing" and "processed" share kind 2, so they cannot be told apart afterwards. Any
        // unlisted status string falls through to kind 3.
        if ("pending".equals(status)) {
            incomeInfo.kind = 6;
        } else if ("processing".equals(status)) {
            incomeInfo.kind = 2;
        } else if ("processed".equals(status)) {
            incomeInfo.kind = 2;
        } else if ("canceled".equals(status)) {
            incomeInfo.kind = 4;
        } else if ("failed".equals(status)) {
            incomeInfo.kind = 5;
        } else {
            incomeInfo.kind = 3;
        }
        incomeInfo.amount = json.getString("amount");
        incomeInfo.time = json.getString("addtime");
        return incomeInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(amount);
        dest.writeInt(kind);
        dest.writeString(title);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(flow);
        dest.writeString(parentId);
        dest.writeString(superiorMark);
        dest.writeString(typeName);
        dest.writeString(target);
    }

    /**
     * Android locates this static field by name when unparceling IncomeInfo.
     */
    public static final Creator CREATOR = new IncomeInfoCreator();


}

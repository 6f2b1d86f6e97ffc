/*
 * Keeps small app values in private SharedPreferences files grouped by purpose: the phone in
 * "_info", the open-sign and sign timestamps in "_times", the number in "_code", the ad path and
 * time in "_ad", and a failed-read id in "_faild". Each setter writes one key with apply(), which
 * updates the in-memory copy at once and writes to disk in the background, so a getter called
 * right after sees the new value. When nothing is stored, getters fall back to "" for strings and
 * 0 for times.
 */
package com.brilazo.wz5755.util;

import android.content.Context;

public class PrefsStore {
    
    /**
     * Key names inside the files; each key is used with only one preferences file.
     */
    private static final String _open_sign_time = "_open_sign_time";
    
    private static final String _sign_time = "_sign_time";
    private static final String _number = "numbe";
    private static final String _path = "_path";
    private static final String _phone = "_phone";
    private static final String _time = "_time";
    private static final String _failed_read = "_read";
    
    public static void setPhone(Context context, String phone){
        // Passing null to putString removes the key, so getPhone then returns "".
        context.getSharedPreferences("_info", Context.MODE_PRIVATE)
        .edit().putString(_phone, phone).apply();
    }
    
    public static String getPhone(Context context){
        return context.getSharedPreferences("_info", Context.MODE_PRIVATE)
        .getString(_phone, "");
    }
    
    public static void setOpenSignTime(Context context, long opentime){
        context.getSharedPreferences("_times", Context.MODE_PRIVATE)
        .edit().putLong(_open_sign_time, opentime).apply();
    }
    
    public static long getOpenSignTime(Context context){
        // 0 means no time has been stored yet.
        return context.getSharedPreferences("_times", Context.MODE_PRIVATE)
        .getLong(_open_sign_time, 0);
    }
    
    public static void setSignTime(Context context, long signTime){
        context.getSharedPreferences("_times", Context.MODE_PRIVATE)
        .edit().putLong(_sign_time, signTime).apply();
    }
    
    public static long getSignTime(Context context){
        return context.getSharedPreferences("_times", Context.MODE_PRIVATE)
        .getLong(_sign_time, 0);
    }
    
    public static void setNumber(Context context, String number){
        context.getSharedPreferences("_code", Context.MODE_PRIVATE)
        .edit().putString(_number, number).apply();
    }
    
    /**
     * clear() empties the whole "_code" file, which removes the number.
     */
    public static void clearCode(Context context){
        context.getSharedPreferences("_code", Context.MODE_PRIVATE)
        .edit().clear().apply();
    }
    
    public static String getNumber(Context context){
        return context.getSharedPreferences("_code", Context.MODE_PRIVATE)
        .getString(_number, "");
    }
    
    /**
     * There is a single ad entry, so storing a new path replaces the old one.
     */
    public static void setAdPath(Context context, String path){
        context.getSharedPreferences("_ad", Context.MODE_PRIVATE)
        .edit().putString(_path, path).apply();
    }
    
    public static String getAdPath(Context context){
        return context.getSharedPreferences("_ad", Context.MODE_PRIVATE)
        .getString(_path, "");
    }
    
    /**
     * The ad time is kept as a string, unlike the long sign times.
     */
    public static void setAdTime(Context context, String time){
        context.getSharedPreferences("_ad", Context.MODE_PRIVATE)
        .edit().putString(_time, time).apply();
    }
    
    public static String getAdTime(Context context){
        return context.getSharedPreferences("_ad", Context.MODE_PRIVATE)
        .getString(_time, "");
    }
    
    public static void setFailedRead(Context context, String id){
        context.getSharedPreferences("_faild", Context.MODE_PRIVATE)
        .edit().putString(_failed_read, id).apply();
    }
    
    public static String getFailedRead(Context context){
        return context.getSharedPreferences("_faild", Context.MODE_PRIVATE)
        .getString(_failed_read, "");
    }
    
    /**
     * clearFailedFlags and clearFailed both empty the whole "_faild" file, so either call has the
     * same effect.
     */
    public static void clearFailedFlags(Context context){
        context.getSharedPreferences("_faild", Context.MODE_PRIVATE)
        .edit().clear().apply();
    }
    
    public static void clearFailed(Context context){
        context.getSharedPreferences("_faild", Context.MODE_PRIVATE)
        .edit().clear().apply();
    }

}

/*
 * Gathers stateless static helpers used across the app: conversion between dp and px; number, size
 * and time formatting; device and app identity lookup; showing and hiding the keyboard; package
 * installation; input checks; and a recursive directory size. Calls share nothing except the Timer
 * that each showKeyboardDelayed call creates. Methods that take a Context read system services or
 * resources from it and do not keep it.
 */
package com.brilazo.wz5755.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.regex.Pattern;

public class CommonUtils {

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Dividing by density and adding 0.5 before truncation rounds to the nearest value: 75 px
        // at density 2.0 gives 37.5 + 0.5, so 38 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static AlertDialog createMessageDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.my_dialog_message_alert, null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_message);
        textView.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        // The dialog is only built here; the caller must show it.
        return builder.create();
    }

    /**
     * 为整段文字设置前景色
     */
    public static SpannableString colorize(String text, int color) {
        SpannableString ret = new SpannableString(text);
        // The span runs from 0 to text.length, so every character is colored; an empty string gets
        // an empty span.
        ret.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    /***
     * 将double转化为最多三位小数、没有E的字符串
     * @param value
     * @return
     */
    public static String formatDecimal(double value) {
        DecimalFormat format = new DecimalFormat();
        format.applyLocalizedPattern("#.###");
        // The second call replaces the pattern set by the first, so the non-localized "#.###"
        // applies; for example, 2.50 formats as "2.5" and 3.0 as "3".
        format.applyPattern("#.###");
        return format.format(value);
    }
    /**
     * 最多保留两位小数
     * @param value
     * @return
     */
    public static String formatFloat(float value){
        // "0.##" keeps at least one integer digit and drops trailing zeros: 0.5f gives "0.5" and
        // 12.0f gives "12".
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.##");
        return df.format(value);
    }

    public static String formatSize(long bytes) {
        // Bytes are first scaled to kilobytes, so anything under 1 MB is reported in kb, even 0 or
        // 512 bytes: 512 gives "0.5kb" and 1536 gives "1.5kb".
        float size = (bytes * 1.0f) / 1024.0f;
        if (size < 1024.0f) {
            return formatFloat(size) + "kb";
        }

        // Each step divides by 1024 again: 1,572,864 bytes is 1536 kb and so "1.5Mb"; anything
        // from 1024 Mb up is shown in Gb.
        size = size / 1024.0f;
        if (size < 1024.0f) {
            return formatFloat(size) + "Mb";
        }

        size = size / 1024.0f;
        return formatFloat(size) + "Gb";
    }

    public static String formatTime(long time, boolean sec) {
        // A new formatter is made on each call and formats in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // When sec is true, time is read as seconds since the epoch and scaled to the milliseconds
        // Date expects.
        long t = sec ? time * 1000 : time;
        return sdf.format(new Date(t));
    }

    /**
     * 获取设备号
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Sources are tried in order: telephony device id, Wi-Fi MAC address, build serial, and
        // finally the hash of a fixed string, so every device that reaches the last fallback gets
        // the same value.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacAddress(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerial(context);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "" + "weizhaung".hashCode();
        }

        return deviceId;
    }

    /**
     * 截取文件名
     *
     * @return
     */
    public static String getFileName(String pathandname) {

        // lastIndexOf gives -1 when there is no slash, so start + 1 is 0 and the whole string
        // comes back; a trailing slash yields "".
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1, pathandname.length());

    }

    public static String bytesToUtf8(byte[] buffer) {
        String str = "";
        try {
            // The result stays "" only if the charset lookup fails, because the exception is
            // swallowed.
            str = new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
    }

    /**
     * 延迟300毫秒后调起键盘
     * 
     * @param context
     * @param view
     */
    public static void showKeyboardDelayed(Context context, View view) {
        Timer timer = new Timer();
        // The task runs 300 ms later on the Timer's own thread and cancels that timer itself.
        timer.schedule(new ShowKeyboardTask(context, view, timer), 300);

    }

    public static boolean isSdCardMounted() {

        // Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /***
     * 去掉个位及小数，取10的倍数
     *
     * @return
     */
    public static int roundToTens(double number) {
        // Subtracting the remainder drops the units and the fraction: 127.5 % 10 is 7.5, giving
        // 120. Java's remainder keeps the sign, so -37 gives -30.
        return (int) (number - number % 10);
    }

    /**
     * dp转换为px
     * @param context
     * @param dpValue
     * @return 
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The mirror of pxToDp: 36 dp at density 3 is 108.5, which truncates to 108.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 获取MAC地址
     * @param context
     * @return 
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }


    /**
     * 隐藏键盘
     * @param context
     * @param view 
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Nothing happens when the view is null or not attached to a window, because hiding needs
        // its window token.
        if (view != null && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 安装
     * @param context
     * @param path 
     */
    public static void installApk(Context context, String path) {
        // A generic view intent for the package file; the new-task flag lets the last fallback
        // start it with plain startActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri data = Uri.fromFile(file);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent installerIntent = new Intent();
        // The first choice names the system package installer component explicitly and carries no
        // new-task flag.
        installerIntent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        installerIntent.setDataAndType(data, "application/vnd.android.package-archive");
        // The context is cast to Activity for startActivityForResult with request code 100. If the
        // cast or the launch throws, the generic intent is tried the same way, and as a last step
        // it is started with startActivity.
        try {
            try {
                ((Activity) context).startActivityForResult(installerIntent, 100);
                Logger.log("star", "installDownload~~~~~~~~~~~~~~~~~~~");
            } catch (Exception e) {
                Logger.log("tag", "have a catch exception" + e.toString());
                try {

                    ((Activity) context).startActivityForResult(intent, 100);
                } catch (Exception e2) {
                    Logger.log("tag", "have a catch exception2" + e2.toString());
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            throw e;
        }

    }

    /**
     * 判断是否为手机号码
     * @param mobiles
     * @return 
     */
    public static final boolean isMobileNumber(String mobiles) {

        // Eleven digits in all: a leading 1, then 3, 4, 5, 7, 8 or 9, then nine more. matches()
        // needs the whole string to fit, so spaces or a country prefix fail.
        String telRegex = "1[345789][0-9]{9}";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    /**
     * 获取系统级序列 API Level 9
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static String getSerial(Context context) {
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = android.os.Build.SERIAL;
        }
        return serial;
    }



    /**
     * 匹配double
     * @param str
     * @return 
     */
    public static boolean isNumeric(String str) {
        // Accepts an optional minus, then digits with an optional fraction or a fraction alone,
        // then an optional exponent and an optional d or D suffix: "-12.5e3", ".5" and "1." match,
        // while "+1" and "1e" do not.
        Pattern pattern = Pattern.compile("(^[-]?\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?[dD]?$");
        return pattern.matcher(str).matches();
    }


    //递归
    public static long getDirSize(String path) {
        File file = new File(path);
        long length = 0;
        // A missing path gives 0, and a plain file gives its own length.
        if (file.exists() == true) {
            if (file.isFile()) {
                length = file.length();
            } else if (file.listFiles() != null) {
                for (File child : file.listFiles()) {
                    if (child.isDirectory()) {
                        length += getDirSize(child.getAbsolutePath());
                    } else
                        length += child.length();
                }
            }
        }

        return length;
    }

    public static String getAppVersion(Context context) {
        String version = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            info = pm.getPackageInfo(context.getPackageName(), 0);
            // Builds "v", then versionName, then the fixed suffix.
            version = "v" + info.versionName + "公测版";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG","tree this is :" + e.toString());
            // Any failure in the lookup falls back to "v1.0".
            version = "v1.0";
        }

        return version;
    }
}

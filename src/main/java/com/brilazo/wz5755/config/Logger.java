/*
 * Thin static wrappers over android.util.Log; log() writes at error level, while info, debug and
 * verbose write at their own levels.
 */
package com.brilazo.wz5755.config;

import android.util.Log;

/**
 * Log output of the app, in one place.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}

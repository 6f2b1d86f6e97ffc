/*
 * Measures SettingActivity's cache size, formats it and posts the string to the activity's handler
 * as message 3, which SettingHandler writes into the cache size text.
 */
package com.brilazo.wz5755.activity;

import android.os.Message;

import com.brilazo.wz5755.util.CommonUtils;

class CacheSizeRunnable implements Runnable {
    final SettingActivity activity;

    CacheSizeRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String size = CommonUtils.formatSize(activity.getCacheSize());
        activity.handler.sendMessage(Message.obtain(activity.handler, 3, size));
    }
}

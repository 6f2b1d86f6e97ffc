/*
 * Clears SettingActivity's cache, then posts message 2 with arg1 1, which makes SettingHandler
 * dismiss the progress dialog and show "0Kb".
 */
package com.brilazo.wz5755.activity;

import android.os.Message;

class ClearCacheRunnable implements Runnable {
    final SettingActivity activity;

    ClearCacheRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearCache();
        activity.handler.sendMessage(Message.obtain(activity.handler, 2, 1, -1));
    }
}

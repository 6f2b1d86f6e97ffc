/*
 * Applies background results to SettingActivity's views on the thread whose looper built this
 * handler. Message 2 from ClearCacheRunnable closes the progress dialog and shows "0Kb"; message 3
 * from CacheSizeRunnable shows the formatted size.
 */
package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                // Only arg1 equal to 1 counts as a finished clear; any other arg1 leaves the
                // dialog and the text untouched.
                if (msg.arg1 == 1) {
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                    activity.cacheSizeText.setText("0Kb");
                }
                break;
            case 3:
                String size = (String) msg.obj;
                activity.cacheSizeText.setText(size);
                break;
        }
    }
}

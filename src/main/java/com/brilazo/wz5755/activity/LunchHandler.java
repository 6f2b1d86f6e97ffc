/*
 * Handler for LunchActivity that reacts only to MSG_NEXT. It calls openMain unless the activity's
 * ready or launched flag is already set, and in that case it only logs a fixed message.
 */
package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LunchHandler extends Handler {
    final LunchActivity activity;

    LunchHandler(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;

            case LunchActivity.MSG_NEXT:
                if (activity.ready || activity.launched)
                    Log.e(getClass().getSimpleName(), "tree this is \u5B58\u5728\u66F4\u65B0");
                else
                    activity.openMain();
                break;
        }
    }
}

package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LunchHandler extends Handler {
    final LunchActivity activity;

    LunchHandler(LunchActivity unchat) {
        this.activity = unchat;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;

            case 1:
                if (activity.ready || activity.launched)
                    Log.e(getClass().getSimpleName(), "tree this is \u5B58\u5728\u66F4\u65B0");
                else
                    activity.openMain();
                break;
        }
    }
}

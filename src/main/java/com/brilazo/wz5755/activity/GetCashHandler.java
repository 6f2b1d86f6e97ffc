/*
 * Handler that applies load results to GetCashProgrssActivity's error view and list adapter on the
 * Looper it is bound to, switching on msg.what. For message 69, obj carries an ArrayList of items,
 * and arg1 equal to 1 replaces the adapter contents while any other value appends to them.
 * Messages 70 and 71 pass the state in arg1 straight to the error view or to the adapter footer.
 */
package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class GetCashHandler extends Handler {
    GetCashHandler(GetCashProgrssActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;

            case 69:
                ArrayList items = (ArrayList) msg.obj;
                if (msg.arg1 == 1) {
                    activity.errorView.setState(10);
                    activity.adapter.clearItems();
                    activity.adapter.setItems(items);
                    // In both branches, footer state 10 is set after the items are placed, and
                    // only when hasNextPage is false.
                    if (!activity.hasNextPage)
                        activity.adapter.setFooterState(10);
                } else {
                    activity.errorView.setState(10);
                    activity.adapter.addItems(items);
                    if (!activity.hasNextPage) {
                        activity.adapter.setFooterState(10);
                    }
                }
                break;
            case 70:
                int state = msg.arg1;
                activity.errorView.setState(state);
                break;
            case 71:
                int footerState = msg.arg1;
                activity.adapter.setFooterState(footerState);
                break;
        }
    }

    final GetCashProgrssActivity activity;
}

/*
 * Applies load results to the friends record screen on the thread whose looper the handler was
 * created on: message 71 sets the list footer state, 70 sets the error view state, and 69 delivers
 * a page of items in msg.obj.
 */
package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FriendsRecordMessageHandler extends Handler {
    final FriendsRecordActivity activity;

    FriendsRecordMessageHandler(FriendsRecordActivity friendsRecordActivity) {
        this.activity = friendsRecordActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int state;
        switch (msg.what) {
            case 71:
                // footer state of the list
                state = msg.arg1;
                this.activity.adapter.setFooterState(state);
                return;
            case 69:
                // a page was loaded; arg1 == 1 replaces the list, otherwise it is appended
                ArrayList list = (ArrayList) msg.obj;
                // Appending path: the error view goes to state 10 and the page joins the existing
                // items; the footer is set to 10 only once hasMorePages is false.
                if (msg.arg1 != 1) {
                    this.activity.errorView.setState(10);
                    this.activity.adapter.addItems(list);
                    if (!this.activity.hasMorePages) {
                        this.activity.adapter.setFooterState(10);
                        return;
                    }
                    return;
                }
                // The replacing path clears the items before setting the new page, and only this
                // path refreshes the total money display from the activity's totalMoney field.
                this.activity.errorView.setState(10);
                this.activity.adapter.clearItems();
                this.activity.adapter.setItems(list);
                if (!this.activity.hasMorePages) {
                    this.activity.adapter.setFooterState(10);
                }
                this.activity.showTotalMoney(this.activity.totalMoney);
                return;
            case 70:
                // error view state
                state = msg.arg1;
                this.activity.errorView.setState(state);
                return;
            default:
                return;
        }
    }
}

/*
 * Click handler for the friends record error view that calls retryLoad only when the view is in
 * one of the listed states and the activity's pageLoading flag is clear, so taps while a load runs
 * start no second request.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class FriendsRecordLoadClickListener implements View.OnClickListener {
    final FriendsRecordActivity activity;

    FriendsRecordLoadClickListener(FriendsRecordActivity friendsRecordActivity) {
        this.activity = friendsRecordActivity;
    }

    @Override
    public void onClick(View v) {
        // retry only from these error view states and when no load is running
        if ((activity.errorView.getState() == 4
                || activity.errorView.getState() == 4
                || activity.errorView.getState() == 1
                || activity.errorView.getState() == 2) && !activity.pageLoading) {
            activity.retryLoad();
        }
    }
}

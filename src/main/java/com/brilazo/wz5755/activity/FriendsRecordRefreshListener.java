/*
 * Click handler that always calls the activity's retryLoad, without the error-state or pageLoading
 * checks used by the error view's listener.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class FriendsRecordRefreshListener implements View.OnClickListener {
    final FriendsRecordActivity activity;

    FriendsRecordRefreshListener(FriendsRecordActivity friendsRecordActivity) {
        this.activity = friendsRecordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }
}

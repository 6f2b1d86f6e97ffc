/*
 * Closes the friends record activity when its back view is clicked.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class FriendsRecordBackListener implements View.OnClickListener {
    final FriendsRecordActivity activity;

    FriendsRecordBackListener(FriendsRecordActivity friendsRecordActivity) {
        this.activity = friendsRecordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

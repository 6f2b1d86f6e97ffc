/*
 * Click listener that opens FriendsRecordActivity through its static start method, using the held
 * InviteFriendsActivity as the launching activity.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InviteFriendsRecordListener implements View.OnClickListener {
    InviteFriendsRecordListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FriendsRecordActivity.start(activity);
    }

    final InviteFriendsActivity activity;
}

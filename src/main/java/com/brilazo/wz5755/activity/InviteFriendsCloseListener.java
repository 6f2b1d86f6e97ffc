package com.brilazo.wz5755.activity;

import android.view.View;

class InviteFriendsCloseListener implements View.OnClickListener {
    InviteFriendsCloseListener(InviteFriendsActivity frdac) {
        this.activity = frdac;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final InviteFriendsActivity activity;
}

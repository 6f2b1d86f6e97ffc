/*
 * Click listener that finishes the InviteFriendsActivity it holds and does nothing else on click.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InviteFriendsCloseListener implements View.OnClickListener {
    InviteFriendsCloseListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final InviteFriendsActivity activity;
}

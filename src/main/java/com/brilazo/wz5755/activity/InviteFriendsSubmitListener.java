/*
 * Click listener that reads the invite code shown in codeView, trims the whitespace around it and
 * passes it to the activity's copyToClipboard.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InviteFriendsSubmitListener implements View.OnClickListener {
    InviteFriendsSubmitListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String inviteCode = activity.codeView.getText().toString().trim();
        activity.copyToClipboard(inviteCode);
    }

    final InviteFriendsActivity activity;
}

/*
 * Click dispatcher for InviteCodeActivity, keyed on the view id. The bind-code button submits the
 * typed invite code, and the bind button opens InviteFriendsActivity.
 */
package com.brilazo.wz5755.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.R;

class InviteCodeClickListener implements View.OnClickListener {
    InviteCodeClickListener(InviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.textView_bind_code:
                String inviteCode = activity.inviteCodeEdit.getText().toString();
                // An empty field shows a fixed toast and sends nothing. Text made only of spaces
                // is not empty to TextUtils.isEmpty, so it is submitted.
                if (TextUtils.isEmpty(inviteCode)) {
                    Toast.makeText(activity.context, "\u9080\u8BF7\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT).show();
                } else {
                    activity.submitInviteCode(inviteCode);
                }
                break;
            case R.id.textView_bind:
                InviteFriendsActivity.start(activity);
                break;
        }
    }

    final InviteCodeActivity activity;
}

/*
 * Receives a broadcast carrying a serialized UserInfo with token and id extras and passes them to
 * AcountMangerAcitvity, which first shows its binding dialog and then binds the account with them.
 */
package com.brilazo.wz5755.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilazo.wz5755.session.model.UserInfo;

class AccountBroadcastReceiver extends BroadcastReceiver {
    final AcountMangerAcitvity activity;

    AccountBroadcastReceiver(AcountMangerAcitvity acountMangerAcitvity) {
        activity = acountMangerAcitvity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            UserInfo info = (UserInfo) intent.getSerializableExtra("_user");
            // The dialog opens only when a UserInfo arrived; the token and id extras may still be
            // null and are passed on unchanged.
            if (info != null) {
                String accessToken = intent.getStringExtra("_access_token");
                String openId = intent.getStringExtra("_open_id");
                activity.showBindingDialog();
                activity.bindAccount(accessToken, "weixin", openId, info.nickname, info.avatar, info.avatar, info.sex);
            }
        }
    }
}

/*
 * Broadcast receiver bound to one MineFragment that reloads the fragment's data when the
 * account-refresh action arrives; a null intent, an empty action or any other action does nothing.
 */
package com.brilazo.wz5755.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilazo.wz5755.session.AccountManager;

class LoginReceiver2 extends BroadcastReceiver {
    final MineFragment fragment;

    LoginReceiver2(MineFragment fragment) {
        this.fragment = fragment;
    }

    private void handleAction(Intent intent) {
        String action = intent.getAction();
        // TextUtils.isEmpty also covers a null action, so equals is never called on null.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(AccountManager.ACTION_ACCOUNT_REFRESH)) {
                fragment.refreshData();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        handleAction(intent);
    }

}

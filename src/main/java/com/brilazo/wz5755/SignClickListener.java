/*
 * Handles the sign button. It records the open time and hides the red dot, then opens the sign
 * screen when logged in, or else switches to the mine tab.
 */
package com.brilazo.wz5755;

import android.view.View;

import com.brilazo.wz5755.activity.SignActivity;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.PrefsStore;

class SignClickListener implements View.OnClickListener{
    final MainActivity activity;

    SignClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        // This stored time keeps the red dot hidden for the rest of the day when updateActionBar
        // rebuilds the home bar.
        PrefsStore.setOpenSignTime(activity.context, System.currentTimeMillis());
        activity.signRedDot.setVisibility(View.GONE);
        // Without a login, the mine tab is shown, which displays the login fragment.
        if(AccountManager.isLoggedIn(activity.context)){
            SignActivity.start(activity);
        }else{
            //跳转到mine tab，显示登录界面。
            activity.selectTab(activity.MINE_TAB);
        }
    }
}

/*
 * Opens the settings screen for a result with SETTING_REQUEST_CODE. An OK result makes
 * MainActivity rebuild the mine tab.
 */
package com.brilazo.wz5755;

import android.view.View;

import com.brilazo.wz5755.activity.SettingActivity;

class SettingClickListener implements View.OnClickListener{
    final MainActivity activity;

    SettingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        SettingActivity.start(activity, MainActivity.SETTING_REQUEST_CODE);
    }
}

/*
 * Click listener that finishes the SettingActivity it holds, without setting a result first.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class SettingCloseListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

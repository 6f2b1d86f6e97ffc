/*
 * Closes the get-cash activity when its back view is clicked.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class GetCashBackListener implements View.OnClickListener {
    final GetCashActivity activity;

    GetCashBackListener(GetCashActivity getCashActivity) {
        this.activity = getCashActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}

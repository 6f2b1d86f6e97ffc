/*
 * Opens the cash progress screen through GetCashProgrssActivity.start with the activity's context;
 * nothing from the get-cash screen is passed along.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class GetCashSubmitListener implements View.OnClickListener {
    final GetCashActivity activity;

    GetCashSubmitListener(GetCashActivity getCashActivity) {
        this.activity = getCashActivity;
    }

    @Override
    public void onClick(View v) {
        GetCashProgrssActivity.start(activity.context);
    }
}

/*
 * Closes the cash progress activity when its back view is clicked.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class GetCashProgressBackListener implements View.OnClickListener {
    final GetCashProgrssActivity activity;

    GetCashProgressBackListener(GetCashProgrssActivity getCashProgrssActivity) {
        this.activity = getCashProgrssActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

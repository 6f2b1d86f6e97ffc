/*
 * Click listener that asks the GetCashProgrssActivity it holds to retry by calling retryLoad, with
 * no state checks of its own.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class GetCashProgressClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }

    GetCashProgressClickListener(GetCashProgrssActivity getCashProgrssActivity) {
        this.activity = getCashProgrssActivity;
    }

    final GetCashProgrssActivity activity;
}

/*
 * Click listener whose only action is to call openMain on the LunchActivity it holds.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class LunchClickListener implements View.OnClickListener {
    final LunchActivity activity;

    LunchClickListener(LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMain();
    }
}

/*
 * Click listener that finishes the BindPhoneActivity it holds, without setting a result before
 * closing.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class BindPhoneCloseListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneCloseListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

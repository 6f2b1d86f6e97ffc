/*
 * Click listener that finishes the SignActivity it holds, leaving the result unset.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class SignCloseListener implements View.OnClickListener {
    final SignActivity activity;

    SignCloseListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

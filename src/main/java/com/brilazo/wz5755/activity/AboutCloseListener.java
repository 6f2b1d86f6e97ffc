/*
 * Click listener that closes the AboutActivity it was built with by calling finish on it.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final AboutActivity activity;
}

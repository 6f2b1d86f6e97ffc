/*
 * Click listener that calls retryLoad on its InComInfoActivity every time, without the state check
 * that the error-view retry listener makes.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InComInfoReloadListener implements View.OnClickListener {
    InComInfoReloadListener(InComInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }

    final InComInfoActivity activity;
}

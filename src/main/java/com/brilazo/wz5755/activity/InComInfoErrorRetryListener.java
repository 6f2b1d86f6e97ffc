/*
 * Retry click handler for InComInfoActivity's error view. It calls retryLoad only when the error
 * view reports state 4, 1 or 2 and pageLoading is false, so a retry never starts while a page is
 * already loading.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InComInfoErrorRetryListener implements View.OnClickListener {
    InComInfoErrorRetryListener(InComInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.errorView.getState() == 4
                || activity.errorView.getState() == 4
                || activity.errorView.getState() == 1
                || activity.errorView.getState() == 2)
                && !activity.pageLoading) {
            activity.retryLoad();
        }
    }

    final InComInfoActivity activity;
}

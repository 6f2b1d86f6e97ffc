/*
 * Retry handler for the list fragment's error view. A click calls reload only when the error view
 * is in state 4, 1 or 2 and no request is running, so taps during a load do nothing.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

class ErrorRetryListener implements View.OnClickListener {
    final ShareListFreagment fragment;

    ErrorRetryListener(ShareListFreagment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ((fragment.errorView.getState() == 4
                || fragment.errorView.getState() == 4
                || fragment.errorView.getState() == 1
                || fragment.errorView.getState() == 2) && !fragment.loading) {
            fragment.reload();
        }
    }
}

/*
 * Hides WebViewActivity's progress bar, reached through the client; WebViewClientImpl posts it 300
 * ms after a page finishes.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final WebViewClientImpl client;

    HideProgressRunnable(WebViewClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.progressBar.setVisibility(View.GONE);
    }
}

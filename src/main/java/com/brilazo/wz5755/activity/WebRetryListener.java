/*
 * Retry listener for WebViewActivity. It reloads activity.url, clears loaded, puts the error view
 * in state 5 and hides the web container until onPageFinished shows it again.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class WebRetryListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebRetryListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.loadUrl(activity.url);
        activity.loaded = false;
        activity.errorView.setState(5);
        activity.webContainer.setVisibility(View.INVISIBLE);
    }
}

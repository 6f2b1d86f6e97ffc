/*
 * Shows WebViewActivity's progress bar and sets it to each progress value from 0 to 100 that the
 * WebView reports; WebViewClientImpl hides it again after the page finishes.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    WebProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(newProgress);
    }
}

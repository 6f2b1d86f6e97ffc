/*
 * Tracks page loading for WebViewActivity through the shared loaded flag. Timeouts and connection
 * or host errors set loaded and switch errorView to an error state. onPageFinished then shows the
 * page only when no such error was recorded, fills the progress bar and hides it 300 ms later.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {
    final WebViewActivity activity;

    WebViewClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A true loaded value here means an error was handled, so the container stays as it is and
        // the error view keeps its state.
        if (!activity.loaded) {
            activity.errorView.setState(10);
            activity.webContainer.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setProgress(100);
        activity.progressBar.postDelayed(new HideProgressRunnable(this), 300);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (errorCode) {
            case WebViewClient.ERROR_TIMEOUT:
                activity.errorView.setState(2);
                activity.loaded = true;
                break;
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
                activity.errorView.setState(1);
                activity.loaded = true;
                break;
            default:
                activity.loaded = false;
                activity.webContainer.setVisibility(View.VISIBLE);
                // Other error codes clear loaded, keep the container visible and fall back to the
                // default handling.
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}

/*
 * Click listener that finishes the WebViewActivity it holds, closing the web page screen.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

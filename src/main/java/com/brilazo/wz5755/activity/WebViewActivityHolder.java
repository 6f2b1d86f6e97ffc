/*
 * Holds a reference to a WebViewActivity and nothing else.
 */
package com.brilazo.wz5755.activity;

final class WebViewActivityHolder {
    final WebViewActivity activity;

    WebViewActivityHolder(WebViewActivity activity) {
        this.activity = activity;
    }
}

/*
 * Turns a page's download request into a VIEW intent for its URL and lets the system pick the app
 * that handles it.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.brilazo.wz5755.R;

/**
 * Hands a download link from the page to the system (browser or download manager).
 */
class WebDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Only the URL is passed on; when no installed app accepts the intent, startActivity
            // throws and a toast is shown instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_launcher_tool, Toast.LENGTH_SHORT).show();
        }
    }
}

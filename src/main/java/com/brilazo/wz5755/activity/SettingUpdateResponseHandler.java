/*
 * Finishes SettingActivity with RESULT_OK whatever the HTTP outcome. Success and failure both set
 * the result and close the activity, and the response body is never read.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class SettingUpdateResponseHandler extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    SettingUpdateResponseHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failure also reports RESULT_OK, so the caller cannot tell the two outcomes apart from
        // the result code.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

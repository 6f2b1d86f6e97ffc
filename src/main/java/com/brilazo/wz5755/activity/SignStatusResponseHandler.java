/*
 * Handles the sign status HTTP reply. A non-empty body is decoded and submitted to
 * ThreadPoolManager as a SignUiRunnable, so parseSignInfo runs on a pool thread instead of the
 * callback thread. Failures are only logged and show the user nothing.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class SignStatusResponseHandler extends AsyncHttpResponseHandler {
    final SignActivity activity;

    SignStatusResponseHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);
            // The JSON string is captured in the runnable when it is created, and the runnable
            // parses exactly that body later.
            ThreadPoolManager.getInstance().submit(new SignUiRunnable(activity, json));
        }
    }
}

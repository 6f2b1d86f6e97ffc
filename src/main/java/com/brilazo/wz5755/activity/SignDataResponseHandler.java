/*
 * Handles the sign data HTTP reply for SignActivity. A non-empty body is decoded as UTF-8 and
 * passed straight to activity.parseSignInfo on the callback thread; any failure shows the network
 * problem toast.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class SignDataResponseHandler extends AsyncHttpResponseHandler {
    final SignActivity activity;

    SignDataResponseHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);
        }
        // The toast appears on every failure, whether or not the server sent a body.
        Toast.makeText(activity.context, R.string.network_problem, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // An empty success body is ignored, and the activity's views stay as they were.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);

            activity.parseSignInfo(json);
        }
    }
}

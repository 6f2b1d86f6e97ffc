/*
 * Handles the response to a share upload started by UploadServer. A successful, non-empty body is
 * parsed as JSON, and its "status" flag only affects logging. Neither outcome stores state or
 * retries.
 */
package com.brilazo.wz5755.server;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ShareResultHandler extends AsyncHttpResponseHandler {

    final UploadServer server;

    ShareResultHandler(UploadServer server) {
        this.server = server;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

        if (bytes != null && bytes.length > 0) {
            String json = CommonUtils.bytesToUtf8(bytes);
            Log.e(server.TAG, "tree this is json:" + json);
            try {
                JSONObject jo = new JSONObject(json);
                // getBoolean throws when "status" is missing or not a boolean; the exception is
                // caught and printed.
                boolean status = jo.getBoolean("status");
                if (status) {
                    Log.e(server.TAG, "tree this is 分享上传成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        if (bytes != null && bytes.length > 0) {
            String json = CommonUtils.bytesToUtf8(bytes);
        }

    }
}

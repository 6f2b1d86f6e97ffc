package com.brilazo.wz5755.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Receives the friends record response and hands the body to a pool thread for parsing, along with
 * whether this load replaces the list.
 */
class FriendsRecordResponseHandler extends AsyncHttpResponseHandler {
    final FriendsRecordActivity activity;
    final boolean reload;

    FriendsRecordResponseHandler(FriendsRecordActivity friendsRecordActivity, boolean reload) {
        this.activity = friendsRecordActivity;
        this.reload = reload;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failure body is only logged here.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(this.activity.tag, "tree this is json:" + json);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A missing or empty body is dropped, and no parser is started.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(this.activity.tag, "tree this is json:" + json);
            // Parsing runs off the calling thread; the reload flag is passed on unchanged.
            ThreadPoolManager.getInstance().submit(new FriendsRecordRunnable(this.activity, json, this.reload));
        }
    }
}

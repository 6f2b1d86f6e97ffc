package com.brilazo.wz5755.activity;

import android.os.Message;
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
        // A failure body is logged; the failure shows as in the activity's own requests: a reload
        // on the full error view, loading more on the list footer, both with state 1.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(this.activity.tag, "tree this is json:" + json);
        }
        this.activity.handler.sendMessage(Message.obtain(this.activity.handler, this.reload ? 70 : 71, 1, -1));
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

/*
 * HTTP callback for the profile statistics request. It logs the body of any response. Success
 * hands the text to StatsParseTask on the shared thread pool, and failure goes straight to the
 * fragment's handler as an empty message 11.
 */
package com.brilazo.wz5755.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class TreeResponseHandler extends AsyncHttpResponseHandler {
    final MineFragment fragment;

    TreeResponseHandler(MineFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // The error body is only logged; a failure is reported the same way whatever its status
        // code or content.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Logger.log(fragment.tag, "tree this is json:" + json);
        }
        fragment.handler.sendEmptyMessage(11);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A successful response with an empty or null body sends nothing at all, so neither the
        // values nor the placeholders change.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Logger.log(fragment.tag, "tree this is json:" + json);
            ThreadPoolManager.getInstance().submit(new StatsParseTask(fragment, json));
        }
    }
}

/*
 * Receives the ad-metadata response that UploadServer requests. A non-empty body is decoded as
 * UTF-8 and handed to an AdDataTask on the shared thread pool, so parsing and downloading happen
 * off the callback thread. Empty bodies and failures are ignored.
 */
package com.brilazo.wz5755.server;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class AdDataHandler extends AsyncHttpResponseHandler {

    final UploadServer server;

    AdDataHandler(UploadServer server) {
        this.server = server;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            String json = CommonUtils.bytesToUtf8(bytes);
            ThreadPoolManager.getInstance().submit(new AdDataTask(server, json));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
    }
}

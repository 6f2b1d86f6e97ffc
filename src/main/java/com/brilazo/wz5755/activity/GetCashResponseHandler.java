/*
 * HTTP callback for GetCashProgrssActivity requests. The body is decoded as UTF-8 and logged under
 * the activity's tag. On success, the body and the reload flag given at construction go to a
 * pooled GetCashDataTask, so parsing runs off the callback thread.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class GetCashResponseHandler extends AsyncHttpResponseHandler {
    final GetCashProgrssActivity activity;
    final boolean reload;

    GetCashResponseHandler(GetCashProgrssActivity activity, boolean reload) {
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte content[], Throwable error) {
        // A failure only logs whatever body arrived and leaves the activity's views as they are.
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte content[]) {
        // A null or empty success body submits no task, so nothing is parsed or shown.
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
            ThreadPoolManager.getInstance().submit(new GetCashDataTask(activity, json, reload));
        }
    }
}

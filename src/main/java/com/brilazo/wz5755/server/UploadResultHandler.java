/*
 * Settles a read-history upload started by UploadServer, holding the exact comma-joined id string
 * that was sent. Only a JSON "status" of true counts as success; it clears the stored failed batch
 * and the application's upload paths. A false status, unparsable JSON or an HTTP failure stores
 * the string again so the next read upload resends it.
 */
package com.brilazo.wz5755.server;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.PrefsStore;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResultHandler extends AsyncHttpResponseHandler {

    final UploadServer server;
    /**
     * The plain merged string, which already contains any earlier failed batch, so storing it
     * again keeps older ids pending.
     */
    final String data;

    UploadResultHandler(UploadServer server, String data) {
        this.server = server;
        this.data = data;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

        // An empty body on success changes nothing, so the stored batch stays as it was.
        if (bytes != null && bytes.length > 0) {
            String json = CommonUtils.bytesToUtf8(bytes);
            Log.e(server.TAG, "tree this is json:" + json);
            try {
                JSONObject jo = new JSONObject(json);
                boolean status = jo.getBoolean("status");
                if (!status) {
                    PrefsStore.setFailedRead(server.getBaseContext(), data);
                    Log.e(server.TAG, "tree this is 上传失败 保存");
                } else {
                    Log.e(server.TAG, "tree this is 上传成功");
                    MyApplication.getInstance().clearUploadPaths();
                    PrefsStore.clearFailed(server.getBaseContext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PrefsStore.setFailedRead(server.getBaseContext(), data);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        if (bytes != null && bytes.length > 0) {
            String json = CommonUtils.bytesToUtf8(bytes);
            Log.e(server.TAG, "tree this is json:" + json);
        }
        PrefsStore.setFailedRead(server.getBaseContext(), data);

    }
}

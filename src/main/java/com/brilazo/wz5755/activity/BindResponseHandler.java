/*
 * Handles the server reply to a phone-binding request from BindPhoneActivity. If the JSON "status"
 * is true, it stores the phone as verified through AccountManager, returns RESULT_OK and closes
 * the activity. A false status shows the server's "msg", and a transport failure or unparsable
 * JSON shows a generic failure toast.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class BindResponseHandler extends AsyncHttpResponseHandler {
    final BindPhoneActivity activity;
    /**
     * Phone number from the request, kept so it is saved only after the server confirms the
     * binding.
     */
    final String phone;

    BindResponseHandler(BindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.tag, "tree this is json:" + json);
        }

        Toast.makeText(activity.context, "绑定失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // An empty or missing body on success does nothing: no toast appears and the activity
        // stays open.
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.tag, "tree this is json:" + json);

            try {
                JSONObject object = new JSONObject(json);
                boolean status = object.getBoolean("status");
                // getString throws when "msg" is absent, so even a true status needs this key;
                // otherwise the catch shows the failure toast instead.
                String msg = object.getString("msg");
                if (status) {
                    Toast.makeText(activity.context, "修改成功", Toast.LENGTH_SHORT).show();
                    AccountManager.saveMobileVerified(activity.context, phone);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity.context, msg + "", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

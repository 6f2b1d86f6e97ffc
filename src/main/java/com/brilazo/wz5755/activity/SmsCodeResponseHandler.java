/*
 * Handles the reply to an SMS verification code request from BindPhoneActivity. A true "status"
 * shows a sent toast. A false one shows the server's "msg", and code 30103 also records the phone
 * on the activity and stops the resend countdown at once. Transport failures and unparsable JSON
 * show a send-failed toast.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeResponseHandler extends AsyncHttpResponseHandler {
    final BindPhoneActivity activity;
    final String phone;

    SmsCodeResponseHandler(BindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null && responseBody.length > 0) {
            // The decoded failure body is discarded; only the toast below reaches the user.
            CommonUtils.bytesToUtf8(responseBody);
        }

        Toast.makeText(activity.context, "短信验证码发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.tag, "tree this is json:" + json);

            try {
                JSONObject object = new JSONObject(json);
                boolean status = object.getBoolean("status");
                String msg = object.getString("msg");
                int code = object.getInt("code");
                if (status) {
                    Toast.makeText(activity.context, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.context, msg + "", Toast.LENGTH_SHORT).show();
                    if (code == 30103) {
                        activity.boundPhone = phone;
                        // Setting countdown to -1 and clearing any queued message 11 before
                        // sending one makes BindPhoneCountdownHandler take its reset branch at
                        // once: the button is re-enabled and the count returns to 60.
                        activity.countdown = -1;
                        activity.countdownHandler.removeMessages(11);
                        activity.countdownHandler.sendEmptyMessage(11);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "短信验证码发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Handles the reply to a sign-in submission from SignActivity. If the JSON "status" is true, it
 * records the current time as the last sign time, shows the server message, marks today as signed
 * in the calendar and the label, and broadcasts AccountManager.ACTION_ACCOUNT_REFRESH. Code 10002
 * with a false status only records the time. Every path ends by dismissing the progress dialog, if
 * there is one.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.PrefsStore;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class SignSubmitResponseHandler extends AsyncHttpResponseHandler {
    final SignActivity activity;

    SignSubmitResponseHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody != null && responseBody.length > 0) {
            String json = CommonUtils.bytesToUtf8(responseBody);
            Log.e(activity.logTag, "tree this is jsson:" + json);
            try {
                JSONObject object = new JSONObject(json);
                boolean status = object.getBoolean("status");
                String msg = object.getString("msg");
                // getInt throws when "code" is missing, so such a reply counts as unparsable even
                // when status is true, and nothing is recorded.
                int code = object.getInt("code");

                if (status) {
                    // Storing this time makes SignActionListener skip further sign attempts for
                    // the rest of the day.
                    PrefsStore.setSignTime(activity.context, System.currentTimeMillis());
                    Toast.makeText(activity.context, msg + "", Toast.LENGTH_SHORT).show();
                    activity.calendarView.markSignSuccess();
                    activity.signStateText.setText("已签到");

                    Intent intent = new Intent(AccountManager.ACTION_ACCOUNT_REFRESH);
                    activity.sendBroadcast(intent);
                } else if (code == 10002) {
                    PrefsStore.setSignTime(activity.context, System.currentTimeMillis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}

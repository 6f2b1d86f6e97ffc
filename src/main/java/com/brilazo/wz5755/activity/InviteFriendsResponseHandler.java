/*
 * Handles the reply that loads the user's invite code into InviteFriendsActivity. A true status
 * reads data.code, shows it in codeView, saves it with PrefsStore.setNumber and sets the error
 * view to state 10. Code 10001 logs out, broadcasts a relogin request and finishes with RESULT_OK.
 * Any other status shows msg in a toast. Network failures, false statuses and parse errors all
 * leave the error view in state 4.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.PrefsStore;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class InviteFriendsResponseHandler extends AsyncHttpResponseHandler {
    InviteFriendsResponseHandler(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte content[], Throwable throwable) {
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
        }
        // A failure sets state 4 whether or not a body was returned.
        activity.errorView.setState(4);
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte content[]) {
        // A null or empty success body changes nothing, so the error view keeps its earlier state.
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
            try {
                JSONObject object = new JSONObject(json);
                // status, msg and code are all read before branching, so a reply missing any of
                // them goes to the catch and sets state 4.
                boolean status = object.getBoolean("status");
                String msg = object.getString("msg");
                int resultCode = object.getInt("code");
                if (status) {
                    JSONObject dataObj = object.getJSONObject("data");
                    String code = dataObj.getString("code");
                    activity.codeView.setText(code);
                    Log.e(activity.tag, "tree this is code:" + code);
                    PrefsStore.setNumber(activity.context, code);
                    activity.errorView.setState(10);
                } else if (resultCode == 10001) {
                    Toast.makeText(activity.context, "\u8BF7\u91CD\u65B0\u767B\u5F55", Toast.LENGTH_SHORT).show();
                    AccountManager.logout(activity.context);
                    AccountManager.sendReloginBroadcast(activity.context);
                    // The result is set before finish, so an activity that started this one for a
                    // result receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
                    activity.errorView.setState(4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.errorView.setState(4);
            }
        }
    }

    final InviteFriendsActivity activity;
}

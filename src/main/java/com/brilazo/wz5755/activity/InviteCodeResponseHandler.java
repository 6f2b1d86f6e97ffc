/*
 * Handles the server reply to an invite-code submission from InviteCodeActivity. On success, the
 * JSON fields status, code and msg decide the outcome. A true status marks the account invited,
 * updates the bind state with the submitted code and broadcasts an account refresh. Code 10001
 * logs out, requests a relogin and closes the activity. Any other reply shows msg through
 * showError. Both callbacks end by dismissing the loading dialog when one exists.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class InviteCodeResponseHandler extends AsyncHttpResponseHandler {
    InviteCodeResponseHandler(InviteCodeActivity activity, String inviteCode) {
        this.activity = activity;
        this.inviteCode = inviteCode;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte content[], Throwable error) {
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
        }
        // A failure always shows a fixed toast, whatever the status code or body.
        Toast.makeText(activity.context, "\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte content[]) {
        if (content != null && content.length > 0) {
            String json = CommonUtils.bytesToUtf8(content);
            Log.e(activity.tag, "tree this is json:" + json);
            try {
                JSONObject object = new JSONObject(json);
                // getBoolean, getInt and getString throw when a key is missing, so a reply without
                // any one of status, code or msg goes to the catch and its fixed toast.
                boolean status = object.getBoolean("status");
                int code = object.getInt("code");
                String msg = object.getString("msg");
                if (status) {
                    Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
                    // The invited flag is saved before the bind state is updated and before the
                    // ACTION_ACCOUNT_REFRESH broadcast is sent, so it is already stored when the
                    // broadcast goes out.
                    AccountManager.setInvited(activity.context);
                    activity.updateBindState(true, inviteCode);
                    Intent intent = new Intent(AccountManager.ACTION_ACCOUNT_REFRESH);
                    activity.sendBroadcast(intent);
                } else if (code == 10001) {
                    Toast.makeText(activity.context, "\u8BF7\u91CD\u65B0\u767B\u5F55", Toast.LENGTH_SHORT).show();
                    AccountManager.logout(activity.context);
                    AccountManager.sendReloginBroadcast(activity.context);
                    activity.finish();
                } else {
                    Log.e(activity.tag, "tree this is :" + msg);
                    activity.showError(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "\u8BF7\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
            }
        }
        // This runs after every success path, including an empty body, a parse error and the code
        // 10001 path that has already called finish.
        if (activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
    }

    final InviteCodeActivity activity;
    final String inviteCode;
}

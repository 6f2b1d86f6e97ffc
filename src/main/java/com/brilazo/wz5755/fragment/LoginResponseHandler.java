/*
 * Handles the reply to the fragment's login request. A non-empty success body is parsed into a
 * UserInfo; when it reports success and has a non-empty uid, AccountManager.onLoginSuccess is
 * called and the fragment's loginCallback, if set, is told. Otherwise the server's result message
 * is toasted, and JSON that fails to parse shows a generic login-failed toast.
 */
package com.brilazo.wz5755.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends AsyncHttpResponseHandler {
    final LoginFragment fragment;

    LoginResponseHandler(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        String errorString = null;
        if (null != responseBody && responseBody.length > 0) {
            errorString = CommonUtils.bytesToUtf8(responseBody);
            Logger.debug(fragment.tag, "tree this is json:" + errorString);
        }
        // A generic failure toast is shown when the network is up, and the check_network
        // string when it is down, whether or not a body came back.
        if (HttpUtil.isNetworkAvailable(fragment.context)) {
            Toast.makeText(fragment.context, "登录失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.context, R.string.check_network,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // An empty success body shows no toast and calls no callback.
        if (null != responseBody && responseBody.length > 0) {
            String jsonString = CommonUtils.bytesToUtf8(responseBody);
            Logger.debug(fragment.tag, "tree this is json:" + jsonString);
            try {
                JSONObject obj = new JSONObject(jsonString);
                // UserInfo.parse may throw JSONException, which goes to the catch below; a parsed
                // object with success false or an empty uid counts as a failed login.
                UserInfo userInfo = UserInfo.parse(obj);
                if (userInfo.success && !TextUtils.isEmpty(userInfo.uid)) {
                    AccountManager.onLoginSuccess(fragment.context, userInfo);
                    // loginCallback may be unset; the login is still recorded through
                    // AccountManager.
                    if (null != fragment.loginCallback) {
                        fragment.loginCallback
                                .onLoginSuccess();
                    }
                } else {
                    // The empty-string prefix turns a null message into the text "null" instead of
                    // passing null to makeText.
                    Toast.makeText(fragment.context, "" + userInfo.result.message,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(fragment.context, "登录失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}

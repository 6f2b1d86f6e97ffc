/*
 * Handles the reply to a third-party account binding from the account screen. The binding dialog
 * is closed on every outcome. On success, the JSON status decides between marking the account as
 * linked and showing the server's msg. Then, for any non-empty body, the platform's access token
 * and user id are written to the oauth preferences.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyBindHandler extends AsyncHttpResponseHandler {

	final AcountMangerAcitvity activity;
	/**
	 * Matched case-insensitively against qq, sina and weixin; any other value stores nothing.
	 */
	final String platform;
	final String accessToken;
	final String userId;

	ThirdPartyBindHandler(AcountMangerAcitvity activity, String platform, String accessToken, String userId) {
		this.activity = activity;
		this.platform = platform;
		this.accessToken = accessToken;
		this.userId = userId;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (activity.bindingDialog != null) {
			activity.bindingDialog.dismiss();
		}
		if ((responseBody != null) && (responseBody.length > 0)) {
			String json = CommonUtils.bytesToUtf8(responseBody);
			Log.e(activity.tag, "tree this is from net :" + json);
			// The raw failure body is shown in a toast.
			Toast.makeText(activity.context, json, Toast.LENGTH_SHORT).show();
		}
		Log.e(activity.tag, "tree this is onFailure");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.bindingDialog != null) {
			activity.bindingDialog.dismiss();
		}
		if ((responseBody != null) && (responseBody.length > 0)) {
			String json = CommonUtils.bytesToUtf8(responseBody);
			Log.e(activity.tag, "tree this is  repon:" + json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean status = jsonObject.getBoolean("status");
				String msg = jsonObject.getString("msg");
				if (status) {
					// This branch sets the verified flag and the 已关联 label without checking
					// platform.
					AccountManager.setWechatVerified(activity.context);
					activity.bindStatusText.setText("已关联");
					activity.bindStatusText.setSelected(true);
					// The screen closes with RESULT_OK only when isBind is set; otherwise it stays
					// open and shows the new label.
					if (activity.isBind) {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				} else {
					Toast.makeText(activity.context, "" + msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(activity.tag, "tree this is json e:" + e.toString());
			}
			// This runs after the try block, so tokens are stored even when status is false or the
			// JSON failed to parse.
			SharedPreferences preferences = activity.context.getSharedPreferences("oauth",
					AcountMangerAcitvity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			if (platform.equalsIgnoreCase("qq")) {
				// Empty values are skipped, so any earlier value under that key is kept.
				if (!TextUtils.isEmpty(accessToken)) {
					editor.putString("QQaccessToken", accessToken);
				}
				if (!TextUtils.isEmpty(userId)) {
					editor.putString("QQremoteUserId", userId);
				}
			} else if (platform.equalsIgnoreCase("sina")) {
				if (!TextUtils.isEmpty(accessToken)) {
					editor.putString("SiNaaccessToken", accessToken);
				}
				if (!TextUtils.isEmpty(userId)) {
					editor.putString("SiNaUserId", userId);
				}
			} else if (platform.equalsIgnoreCase("weixin")) {
				if (!TextUtils.isEmpty(accessToken)) {
					editor.putString("WeiChatccessToken", accessToken);
				}
				if (!TextUtils.isEmpty(userId)) {
					editor.putString("WeiChatUserId", userId);
				}
			}
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
		}
	}
}

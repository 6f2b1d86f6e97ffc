/*
 * Handles replies to registration and code requests. The progress dialog is closed on every
 * outcome. Only a non-empty success body reaches handleResponse, together with the regist flag
 * fixed at construction.
 */
package com.brilazo.wz5755.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class RegistResponseHandler extends AsyncHttpResponseHandler {

	final RegistActivity activity;
	final boolean regist;

	RegistResponseHandler(RegistActivity activity, boolean regist) {
		this.activity = activity;
		this.regist = regist;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// On failure the body is only logged and the dialog closed; nothing is shown to the user.
		if ((responseBody != null) && (responseBody.length > 0)) {
			String resp = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.tag, "tree this is from respone:" + resp);
		}
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if ((responseBody != null) && (responseBody.length > 0)) {
			String resp = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.tag, "tree this is from respone:" + resp);
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			activity.handleResponse(resp, regist);
		} else {
			// An empty success body is only logged, and the user sees no message.
			Logger.log(activity.tag, "tree this is 请重试");
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
		}
	}
}

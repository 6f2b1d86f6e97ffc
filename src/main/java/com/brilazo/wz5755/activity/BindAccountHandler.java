/*
 * Handles the server reply to a phone-binding request from the registration screen. A transport
 * failure always shows the failure toast. A success body is parsed as JSON with a boolean status
 * and a msg string. If status is true, the mobile number is saved as verified, RESULT_OK is set
 * and the screen closes. Otherwise the server's msg is shown in a dialog.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class BindAccountHandler extends AsyncHttpResponseHandler {

	final RegistActivity activity;

	BindAccountHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The body is only logged; the toast below appears whether or not a body arrived.
		if ((responseBody != null) && (responseBody.length > 0)) {
			String resp = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.tag, "tree this is from respone:" + resp);
		}
		Toast.makeText(activity.context, "绑定失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if ((responseBody != null) && responseBody.length > 0) {
			String resp = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.tag, "tree this is from respone:" + resp);
			// An empty body, or a reply missing status or msg, has no visible effect: the
			// exception is only printed and the screen stays open.
			try {
				JSONObject jsonObject = new JSONObject(resp);
				boolean status = jsonObject.getBoolean("status");
				String message = jsonObject.getString("msg");
				if (status) {
					Toast.makeText(activity.context, "绑定成功", Toast.LENGTH_SHORT).show();
					AccountManager.saveMobileVerified(activity.context, activity.mobile);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					activity.showMessageDialog("绑定失败", message, true, "确定", "取消");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Processes the server reply to a nickname change. The loading dialog is dismissed on both
 * outcomes. A success body is parsed as JSON: status true stores the nickname locally, toasts,
 * sets RESULT_OK and closes; status false or unparsable JSON shows a failure toast. A failure only
 * logs a non-empty body, with no toast.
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

class NickNameResponseHandler extends AsyncHttpResponseHandler {

	final MotifyNickNameActivity activity;
	/**
	 * The nickname that was sent, kept so it is stored locally only after the server confirms the
	 * change.
	 */
	final String nickName;

	NickNameResponseHandler(MotifyNickNameActivity activity,
			String nickName) {
		super();
		this.activity = activity;
		this.nickName = nickName;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
		if (responseBody != null && responseBody.length > 0) {
			String json = CommonUtils.bytesToUtf8(responseBody);
			Log.e(activity.tag, "tree this is json:" + json);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
		if (responseBody != null && responseBody.length > 0) {
			String json = CommonUtils.bytesToUtf8(responseBody);
			Log.e(activity.tag, "tree this is json:" + json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getBoolean throws JSONException when status is missing or not a boolean, which
				// falls to the failure toast in the catch below.
				boolean status = jsonObject.getBoolean("status");
				if (status) {
					AccountManager.saveNickname(activity.context, nickName);
					Toast.makeText(activity.context, "修改成功",
							Toast.LENGTH_SHORT).show();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					Toast.makeText(activity.context, "修改失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity.context, "修改失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}

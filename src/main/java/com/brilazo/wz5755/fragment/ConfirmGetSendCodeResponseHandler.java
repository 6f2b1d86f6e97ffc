/*
 * Handles the reply to the SMS code request. A failed request or unparseable JSON shows a
 * send-failed toast, and an empty success body shows nothing. Status true shows a sent toast and,
 * if errorText exists, writes the masked number into it; status false shows the server's msg.
 */
package com.brilazo.wz5755.fragment;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmGetSendCodeResponseHandler extends AsyncHttpResponseHandler {

	final ConfirmGetFragment fragment;

	ConfirmGetSendCodeResponseHandler(ConfirmGetFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error)
	{
		String errorString = null;
		if (null != responseBody && responseBody.length > 0)
		{
			errorString = CommonUtils.bytesToUtf8(responseBody);
		}
		Toast.makeText(fragment.context, "短信验证码发送失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (null != responseBody && responseBody.length > 0)
		{
			String jsonString = CommonUtils.bytesToUtf8(responseBody);
			Logger.debug(fragment.tag, "tree this is json:" + jsonString);
			try
			{
				// getBoolean and getString throw JSONException when status or msg is missing, so
				// such a reply ends in the catch below.
				JSONObject obj = new JSONObject(jsonString);
				boolean status = obj.getBoolean("status");
				String msg = obj.getString("msg");
				if (status)
				{
					Toast.makeText(fragment.context, "短信验证码已发送", Toast.LENGTH_SHORT).show();
					if (null != fragment.errorText)
					{
						String mobile = fragment.user.mobile;
						// Keeps the first three and last three of eleven digits, for example
						// 13812345678 becomes 138*****678; mobile needs at least eleven characters
						// or substring throws.
						mobile = mobile.substring(0, 3) + "*****" + mobile.substring(8, 11);
						fragment.errorText.setText("验证码已发送到:" + mobile);
					}
				}
				else
				{
					Toast.makeText(fragment.context, "" + msg, Toast.LENGTH_SHORT).show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(fragment.context, "短信验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Handles the reply to the withdrawal request. On status true it shows msg, opens
 * GetCashProgrssActivity, broadcasts an account refresh, calls the listener's onSuccess, resets
 * the countdown and closes the dialog. On status false, code 40002 logs the user out, broadcasts a
 * relogin, calls onLoginExpired and closes the dialog, while any other code just shows msg. Failed
 * requests and malformed JSON show the withdraw-failed toast.
 */
package com.brilazo.wz5755.fragment;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.activity.GetCashProgrssActivity;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmGetWithdrawResponseHandler extends AsyncHttpResponseHandler {

	final ConfirmGetFragment fragment;

	ConfirmGetWithdrawResponseHandler(ConfirmGetFragment fragment) {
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
		Toast.makeText(fragment.context, "提现申请失败", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (null != responseBody && responseBody.length > 0)
		{
			String jsonString = CommonUtils.bytesToUtf8(responseBody);
			Log.e(fragment.tag, "tree this is json:" + jsonString);
			try
			{
				JSONObject obj = new JSONObject(jsonString);
				boolean status = obj.getBoolean("status");
				String msg = obj.getString("msg");
				// code is read before status is checked, so a reply without it ends in the catch
				// even when status is true.
				int code = obj.getInt("code");
				if (status)
				{
					Toast.makeText(fragment.context, "" + msg, Toast.LENGTH_SHORT).show();
					GetCashProgrssActivity.start(fragment.context);
					AccountManager.sendAccountRefreshBroadcast(fragment.context);
					fragment.listener.onSuccess();
					// Pending ticks are removed first. Setting -1 and sending MSG_COUNTDOWN makes the
					// handler take its else branch at once, which resets the counter to 60 and
					// re-enables the button.
					fragment.handler.removeMessages(ConfirmGetFragment.MSG_COUNTDOWN);
					fragment.countdownSeconds = -1;
					// The dialog may be null; when present, forceShow runs on it before dismiss,
					// matching the other close paths.
					if (null != fragment.dialog)
					{
						fragment.forceShow(fragment.dialog);
						fragment.dialog.dismiss();
					}
					fragment.handler.sendEmptyMessage(ConfirmGetFragment.MSG_COUNTDOWN);
				}
				else
				{
					// Only 40002 takes the relogin path, and the countdown is left running there.
					if (code == 40002)
					{   //未登录或登录已过期
						Toast.makeText(fragment.context, "请重新登录", Toast.LENGTH_SHORT).show();
						AccountManager.logout(fragment.context);
						AccountManager.sendReloginBroadcast(fragment.context);
						fragment.listener.onLoginExpired();
						if (null != fragment.dialog)
						{
							fragment.forceShow(fragment.dialog);
							fragment.dialog.dismiss();
						}

					}
					else
					{
						Toast.makeText(fragment.context, "" + msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(fragment.context, "提现申请失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

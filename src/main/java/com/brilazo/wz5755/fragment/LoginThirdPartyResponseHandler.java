/*
 * Handles the reply to an OAuth login made with the platform, accessToken and userId captured at
 * construction. Both outcomes first dismiss the fragment's dialog if there is one. On failure any
 * error body is logged and toasted as raw text. On success the body is parsed into a UserInfo and
 * saved, the token and user id are persisted in the "oauth" preferences under platform-specific
 * keys, and a successful user is broadcast and reported to loginCallback.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class LoginThirdPartyResponseHandler extends AsyncHttpResponseHandler {
	final LoginFragment fragment;
	final String        platform;
	final String        accessToken;
	/**
	 * userId is the remote user id stored next to the token; an empty one is not written.
	 */
	final String        userId;

	LoginThirdPartyResponseHandler(final LoginFragment fragment, final String platform,
								   final String accessToken, String userId)
	{
		super();
		this.fragment = fragment;
		this.platform = platform;
		this.accessToken = accessToken;
		this.userId = userId;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error)
	{
		if (null != fragment.dialog)
		{
			fragment.dialog.dismiss();
		}
		String errorString;
		if (null != responseBody && responseBody.length > 0)
		{
			errorString = CommonUtils.bytesToUtf8(responseBody);
			Log.e(fragment.tag, "tree this is from net :" + errorString);
			// The raw body text is the toast message, so whatever the server sent is displayed as
			// it is.
			Toast.makeText(fragment.context, errorString, Toast.LENGTH_SHORT).show();
		}
		Log.e(fragment.tag, "tree this is onFailure");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		if (null != fragment.dialog)
		{
			fragment.dialog.dismiss();
		}
		if (null != responseBody && responseBody.length > 0)
		{
			String jsonString = CommonUtils.bytesToUtf8(responseBody);
			Log.e(fragment.tag, "tree this is  repon:" + jsonString);
			// user stays null if parsing fails. The token is still saved below, and the null check
			// then skips the success path.
			UserInfo user = null;
			try
			{
				JSONObject obj = new JSONObject(jsonString);
				user = UserInfo.parse(obj);
				// saveUser runs as soon as parsing succeeds, before the success flag is checked,
				// so a failed login still reaches AccountManager.saveUser.
				AccountManager.saveUser(fragment.context, user);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e(fragment.tag, "tree this is json e:" + e.toString());
			}
			//持久化token和用户id
			Context context = fragment.context;
			SharedPreferences sp = context.getSharedPreferences("oauth", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The platform is compared ignoring case. Only "qq", "sina" and "weixin" store
			// anything; any other name commits an empty edit.
			if (platform.equalsIgnoreCase("qq"))
			{
				// Empty token or id values are skipped, so a value stored earlier under that key
				// stays in place.
				if (!TextUtils.isEmpty(accessToken))
					editor.putString("QQaccessToken", accessToken);
				if (!TextUtils.isEmpty(userId))
					editor.putString("QQremoteUserId", userId);
			}
			else if (platform.equalsIgnoreCase("sina"))
			{
				if (!TextUtils.isEmpty(accessToken))
					editor.putString("SiNaaccessToken", accessToken);
				if (!TextUtils.isEmpty(userId))
					editor.putString("SiNaUserId", userId);
			}
			else if (platform.equalsIgnoreCase("weixin"))
			{
				if (!TextUtils.isEmpty(accessToken))
					editor.putString("WeiChatccessToken", accessToken);
				if (!TextUtils.isEmpty(userId))
					editor.putString("WeiChatUserId", userId);
			}
			// commit writes synchronously on the calling thread and returns whether the write
			// succeeded; that result is not used here.
			editor.commit();
			// Success needs a non-null user with success set. Unlike LoginResponseHandler, uid is not
			// checked here.
			if (null != user && user.success)
			{
				Log.e(fragment.tag, "tree this is 发送登录成功的广播:" + user.uid);
				// broadcastInfo receives the parsed user before the callback fires.
				fragment.broadcastInfo(user);
				if (null != fragment.loginCallback)
				{
					fragment.loginCallback
							.onLoginSuccess();
				}
			}
			else
			{
				Log.e(fragment.tag, "tree this 登录失败");
			}
		}
	}
}

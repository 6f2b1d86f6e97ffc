/*
 * Broadcast receiver for the login fragment that reacts to two actions. The action_weichat_login
 * action, when it carries a UserInfo extra, forwards the token, open id, nickname, avatar and sex
 * to loginWithOauth with platform "weixin". phoneSetAction calls restoreSavedPhone, and a null
 * intent, empty action or any other action is ignored.
 */
package com.brilazo.wz5755.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brilazo.wz5755.session.model.UserInfo;

class LoginReceiver extends BroadcastReceiver {
	final LoginFragment fragment;

	LoginReceiver(LoginFragment fragment) { this.fragment = fragment; }

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (null != intent)
		{
			String action = intent.getAction();
			Log.e(fragment.tag, "tree this is action:" + action);
			if (!TextUtils.isEmpty(action))
			{
				if (action.equals("com.brilazo.wz5755.action_weichat_login"))
				{
					UserInfo user = (UserInfo) intent.getSerializableExtra("_user");
					if (null != user)
					{
						String accessToken = intent.getStringExtra("_access_token");
						String openId = intent.getStringExtra("_open_id");
						fragment.loginWithOauth(accessToken, "weixin", openId, user.nickname, user.avatar,
								user.avatar, user.sex);
					}
				}
				else if (action.equals(LoginFragment.phoneSetAction))
				{
					fragment.restoreSavedPhone();
				}
			}
		}
	}
}

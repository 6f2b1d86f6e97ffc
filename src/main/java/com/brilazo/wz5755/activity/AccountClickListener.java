/*
 * Routes taps on the account screen's two rows: the phone row opens either registration or phone
 * binding, and the third-party row starts a WeChat authorization. Each tap reads the user fresh
 * from AccountManager, so it follows the latest saved session.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class AccountClickListener implements View.OnClickListener {

	final AcountMangerAcitvity activity;

	AccountClickListener(AcountMangerAcitvity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_bind_layout:
			// 手机号修改按钮
			UserInfo info = AccountManager.getUser(activity.context);
			if (info != null) {
				// Only a stored user whose login type is exactly 1012 goes to registration; any
				// other type, and a missing user, go to phone binding.
				if (info.loginType == 1012) {
					RegistActivity.start(activity);
				} else {
					BindPhoneActivity.start(activity);
				}
			} else {
				BindPhoneActivity.start(activity);
			}
			break;
		case R.id.account_third_party_layout:
			// 微信按钮
			UserInfo uInfo = AccountManager.getUser(activity.context);
			// The WeChat request goes out only for a logged-in user not yet WeChat-verified; with
			// no user or a verified one the tap does nothing. The network and client checks come
			// first so a toast replaces a request that could not succeed.
			if (uInfo != null && !uInfo.wechatVerified) {
				if (HttpUtil.isNetworkAvailable(activity.context)) {
					if (MyApplication.getInstance().getWxApi().isWXAppInstalled()) {
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						MyApplication.getInstance().getWxApi().sendReq(req);
					} else {
						Toast.makeText(activity.context, "您还未安装微信客户端",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity.context,
							activity.getString(R.string.network_problem),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

}

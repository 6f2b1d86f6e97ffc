/*
 * Handles a target chosen in the share dialog. It checks login, an installed WeChat client and
 * network, in that order, and shows a toast for the first check that fails. Only when all checks
 * pass does it share, close the share dialog and show the loading dialog.
 */
package com.brilazo.wz5755.activity;

import android.widget.Toast;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.view.ShareCallback;

class ShareItemListener implements ShareCallback {

	final NewsWebActivity activity;

	ShareItemListener(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void shareTo(int destination) {
		if (!AccountManager.isLoggedIn(activity.context)) {
			Toast.makeText(activity.context, "你需要登录才能分享", Toast.LENGTH_SHORT).show();
		} else if (!MyApplication.getInstance().getWxApi().isWXAppInstalled()) {
			Toast.makeText(activity.context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else if (!HttpUtil.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity.context, R.string.err_network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			activity.shareArticle(destination);
			activity.shareDialog.dismiss();
			activity.showLoadingDialog();
		}
	}
}

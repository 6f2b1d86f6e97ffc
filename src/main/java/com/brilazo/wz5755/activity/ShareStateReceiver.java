/*
 * Receives the share-result broadcast for the article screen. A broadcast with the share-state
 * action closes the wait dialog. If _isOK is true, it starts UploadServer with the article id as a
 * string and the article URL.
 */
package com.brilazo.wz5755.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brilazo.wz5755.server.UploadServer;

class ShareStateReceiver extends BroadcastReceiver {

	final NewsWebActivity activity;

	ShareStateReceiver(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// Other actions are ignored, and a missing _isOK counts as failure.
		if (!TextUtils.isEmpty(action) && action.equals("com.brilazo.wz5755.fav.share.state")) {
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
			boolean isOK = intent.getBooleanExtra("_isOK", false);
			if (isOK) {
				Log.e(activity.tag, "tree this is 分享成功 准备发送数据");
				Intent upload = new Intent(UploadServer.ACTION_SHARE_DATA);
				upload.setClass(activity.context, UploadServer.class);
				upload.putExtra("_id", "" + activity.article.newsId);
				upload.putExtra("_url", activity.article.url);
				activity.startService(upload);
			}
		}
	}
}

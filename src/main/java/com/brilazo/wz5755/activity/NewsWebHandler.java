/*
 * Carries out web view work for the article screen. Message 1 carries a URL or javascript: string
 * to load; message 2 dismisses the wait dialog if it is showing.
 */
package com.brilazo.wz5755.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class NewsWebHandler extends Handler {

	final NewsWebActivity activity;

	NewsWebHandler(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			String url = (String) msg.obj;
			// Null or empty strings are dropped.
			if (!TextUtils.isEmpty(url)) {
				activity.webView.loadUrl(url);
			}
			break;
		case 2:
			if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
				activity.waitDialog.dismiss();
			}
			break;
		}
	}
}

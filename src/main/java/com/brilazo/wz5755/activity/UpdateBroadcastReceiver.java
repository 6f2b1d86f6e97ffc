/*
 * Reacts to update broadcasts on the launch screen. A found-new-version broadcast with type 2 and
 * an UpdateInfo marks the activity ready and shows the update dialog; any other type or missing
 * info dismisses an open dialog. An install broadcast carrying a path installs that APK and opens
 * the main screen, while an empty path closes the activity.
 */
package com.brilazo.wz5755.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.util.CommonUtils;

class UpdateBroadcastReceiver extends BroadcastReceiver {

	final LunchActivity activity;

	UpdateBroadcastReceiver(LunchActivity activity) {
		super();
		this.activity = activity;
	}

	private void handleIntent(Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
			if (action.equals("com.brilazo.wz5755.find_new_version")) {
				int type = intent.getIntExtra("_type", -1);
				UpdateInfo info = (UpdateInfo) intent
						.getSerializableExtra("_info");
				if (type == 2 && info != null) {
					activity.ready = true;
					activity.showUpdateDialog(info);
				} else {
					if (activity.updateDialog != null) {
						activity.updateDialog.dismiss();
					}
				}
			} else if (action.equals("com.brilazo.wz5755install_new_version")) {
				String path = intent.getStringExtra("_path");
				if (TextUtils.isEmpty(path)) {
					activity.finish();
				} else {
					CommonUtils.installApk(activity.context, path);
					activity.openMain();
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(intent);
	}

}

/*
 * Download button of the update dialog: it starts UpdateVersionService with the download action
 * and the UpdateInfo under the _info key, then dismisses the dialog. The service starts before the
 * dismissal, and the activity stays on the launch screen.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;

class UpdateDownloadClickListener implements DialogInterface.OnClickListener {

	final LunchActivity activity;
	final UpdateInfo updateInfo;

	UpdateDownloadClickListener(LunchActivity activity,
			UpdateInfo updateInfo) {
		super();
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 开始下载按钮
		Intent intent = new Intent("com.brilazo.wz5755.down.action");
		intent.setClass(activity.context, UpdateVersionService.class);
		intent.putExtra("_info", updateInfo);
		activity.startService(intent);
		dialog.dismiss();
	}

}

/*
 * Cancel button of the update dialog: it always dismisses the dialog, then goes on to the main
 * screen only when the update is not forced, so a forced update keeps the user on the launch
 * screen.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;

import com.brilazo.wz5755.update.UpdateInfo;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {

	final LunchActivity activity;
	final UpdateInfo updateInfo;

	UpdateCancelClickListener(LunchActivity activity,
			UpdateInfo updateInfo) {
		super();
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!updateInfo.force) {
			activity.openMain();
		}
	}

}

/*
 * Confirm listener for the update dialog. It starts UpdateVersionService with the UpdateInfo
 * stored under "_info", then dismisses the dialog.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final UpdateInfo updateInfo;

    UpdateConfirmListener(SettingActivity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.brilazo.wz5755.down.action");
        // setClass makes the intent explicit, so the action string is carried along but does not
        // choose the service.
        intent.setClass(activity.context, UpdateVersionService.class);
        intent.putExtra("_info", updateInfo);
        activity.startService(intent);
        dialog.dismiss();
    }
}

/*
 * Handles the confirm button of the update prompt. It sends the update info and its force flag to
 * UpdateVersionService with the download action, then closes the prompt. For forced updates it
 * also shows MainActivity's non-cancellable progress dialog.
 */
package com.brilazo.wz5755;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final UpdateInfo updateInfo;

    UpdateConfirmListener(MainActivity activity,UpdateInfo info) {
        this.activity = activity;
        this.updateInfo=info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent=new Intent("com.brilazo.wz5755.down.action");
        intent.setClass(activity.context, UpdateVersionService.class);
        intent.putExtra("_info",updateInfo);
        intent.putExtra("_type",1);
        intent.putExtra("_force",updateInfo.force);
        activity.startService(intent);
        dialog.dismiss();
        // After a non-forced update no dialog is left on screen; a forced one replaces the prompt
        // with the progress dialog.
        if(updateInfo.force){
            activity.showProgressDialog();
        }
    }
}

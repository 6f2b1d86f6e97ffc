/*
 * Receives version check broadcasts for SettingActivity. The find_new_version action shows the
 * update dialog when "_type" is 2 and an UpdateInfo is attached; otherwise it dismisses the
 * activity's dialog and reports that the app is up to date. The install action passes the "_path"
 * file to CommonUtils.installApk.
 */
package com.brilazo.wz5755.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.util.CommonUtils;

class VersionBroadcastReceiver extends BroadcastReceiver {
    final SettingActivity activity;

    VersionBroadcastReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals("com.brilazo.wz5755.find_new_version")) {
                // A missing "_type" defaults to -1 and falls into the up-to-date branch, as does
                // type 2 without an UpdateInfo.
                int type = intent.getIntExtra("_type", -1);
                UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("_info");
                if (type == 2 && updateInfo != null) {
                    activity.showUpdateDialog(updateInfo);
                } else {
                    if (activity.dialog != null) {
                        activity.dialog.dismiss();
                    }

                    Toast.makeText(activity.context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("com.brilazo.wz5755install_new_version")) {
                String filePath = intent.getStringExtra("_path");
                // An empty or missing path is ignored without any message.
                if (!TextUtils.isEmpty(filePath)) {
                    CommonUtils.installApk(activity.context, filePath);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }
}

/*
 * Dialog button listener that only dismisses the dialog; the click never uses the SettingActivity
 * reference it stores.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DismissDialogListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

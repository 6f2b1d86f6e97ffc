/*
 * Dialog button listener that dismisses whichever dialog was clicked, whatever button index
 * arrives in which.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;

class InviteCodeDialogDismissListener implements DialogInterface.OnClickListener {
    InviteCodeDialogDismissListener(InviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final InviteCodeActivity activity;
}

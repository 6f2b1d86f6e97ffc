/*
 * Dialog button listener that dismisses the clicked dialog and guards against a null dialog; it
 * does not use the stored SignActivity.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;

class SignDialogDismissListener implements DialogInterface.OnClickListener {
    final SignActivity activity;

    SignDialogDismissListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

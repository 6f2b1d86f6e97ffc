/*
 * Closes the dialog when its button is pressed. MainActivity uses it as the later button of a
 * non-forced update prompt.
 */
package com.brilazo.wz5755;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
}

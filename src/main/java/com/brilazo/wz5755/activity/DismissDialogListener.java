/*
 * A dialog button listener with an empty body, so a click has only the dialog's own default
 * effect.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final RegistActivity activity;

	DismissDialogListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

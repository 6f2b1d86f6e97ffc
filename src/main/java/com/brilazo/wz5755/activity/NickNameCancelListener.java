/*
 * Closes the nickname editing screen when cancel is tapped, without saving anything.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class NickNameCancelListener implements View.OnClickListener {

	final MotifyNickNameActivity activity;

	NickNameCancelListener(MotifyNickNameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

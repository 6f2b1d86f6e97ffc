/*
 * Forwards the save tap to the activity's saveNickName; the listener keeps no state of its own.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class NickNameSaveListener implements View.OnClickListener {

	final MotifyNickNameActivity activity;

	NickNameSaveListener(MotifyNickNameActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveNickName();
	}
}

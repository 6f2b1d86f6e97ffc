/*
 * Closes the registration screen when the attached view is clicked, without setting a result.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final RegistActivity activity;

	CloseClickListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

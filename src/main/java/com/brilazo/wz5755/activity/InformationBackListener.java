/*
 * Closes the information activity when its back control is tapped, with no result set.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InformationBackListener implements View.OnClickListener {

	final MyInformationActivity activity;

	InformationBackListener(MyInformationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

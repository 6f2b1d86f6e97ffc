/*
 * Forwards the confirm tap to the crop activity's startLoadTask; the listener keeps no state of
 * its own.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class CropConfirmListener implements View.OnClickListener {

	final MyCropImageActivity activity;

	CropConfirmListener(MyCropImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startLoadTask();
	}
}

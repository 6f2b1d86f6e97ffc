/*
 * Closes the crop screen when cancel is tapped, without cropping or uploading anything.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class CropCancelListener implements View.OnClickListener {

	final MyCropImageActivity activity;

	CropCancelListener(MyCropImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

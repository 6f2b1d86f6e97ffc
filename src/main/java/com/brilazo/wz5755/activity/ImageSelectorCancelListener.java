/*
 * Closes the multi-image selector when cancel is tapped, without setting any result here.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class ImageSelectorCancelListener implements View.OnClickListener {

	final MultiImageSelectorActivity activity;

	ImageSelectorCancelListener(MultiImageSelectorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

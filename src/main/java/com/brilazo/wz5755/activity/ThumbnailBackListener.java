/*
 * Closes the thumbnail activity when its back control is tapped, with no result set.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class ThumbnailBackListener implements View.OnClickListener {

	final NewsThumbnailActivity activity;

	ThumbnailBackListener(NewsThumbnailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

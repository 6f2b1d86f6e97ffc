/*
 * Closes the web activity when its back control is tapped.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class WebBackListener implements View.OnClickListener {

	final NewsWebActivity activity;

	WebBackListener(NewsWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

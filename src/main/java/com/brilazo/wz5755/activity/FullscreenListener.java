/*
 * Connects the article view's full-screen switch to the screen. Leaving full screen shows the
 * action bar and requests portrait; entering it hides the bar and requests landscape.
 */
package com.brilazo.wz5755.activity;

import android.content.pm.ActivityInfo;

import com.brilazo.wz5755.view.FullScreenListener;

class FullscreenListener implements FullScreenListener {

	final NewsWebActivity activity;

	FullscreenListener(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showActionBar() {
		activity.getSupportActionBar().show();
		// The orientation is only requested when it differs from the current request, so a
		// repeated call changes nothing.
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void hideActionBar() {
		activity.getSupportActionBar().hide();
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}

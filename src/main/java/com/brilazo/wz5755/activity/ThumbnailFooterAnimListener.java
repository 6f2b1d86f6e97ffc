/*
 * Applies the bottom bar's final visibility once its animation ends: VISIBLE when built with
 * visible true, otherwise GONE. Waiting for the end keeps the bar on screen while a hide animation
 * plays.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.view.animation.Animation;

class ThumbnailFooterAnimListener implements Animation.AnimationListener {

	final NewsThumbnailActivity activity;
	final boolean visible;

	ThumbnailFooterAnimListener(NewsThumbnailActivity activity, boolean visible) {
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			activity.bottomBar.setVisibility(View.VISIBLE);
		} else {
			activity.bottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}

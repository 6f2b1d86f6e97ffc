/*
 * Applies the toolbar's final visibility once its animation ends: VISIBLE when built with visible
 * true, otherwise GONE. Leaving the change to the end keeps the toolbar on screen while a hide
 * animation plays.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.view.animation.Animation;

class ThumbnailToolbarAnimListener implements Animation.AnimationListener {

	final NewsThumbnailActivity activity;
	final boolean visible;

	ThumbnailToolbarAnimListener(NewsThumbnailActivity activity,
			boolean visible) {
		this.activity = activity;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			activity.toolbar.setVisibility(View.VISIBLE);
		} else {
			activity.toolbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}

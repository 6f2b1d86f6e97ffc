/*
 * Hands the crop view's measured width and height to both the crop view and the cover rectangle
 * just before drawing, when getWidth and getHeight already hold real sizes.
 */
package com.brilazo.wz5755.activity;

import android.view.ViewTreeObserver;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.view.MyCoverView;

class CropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final MyCropImageActivity activity;

	CropPreDrawListener(MyCropImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// 只在第一次绘制前设置一次尺寸
		if (!activity.isViewSized) {
			final int width = activity.cropView.getWidth();
			final int height = activity.cropView.getHeight();
			activity.cropView.setViewSize(width, height);
			MyCoverView coverView = (MyCoverView) activity
					.findViewById(R.id.background_rect);
			coverView.setViewSize(width, height);
			activity.isViewSized = true;
		}
		// Returning true lets every draw pass go ahead.
		return true;
	}

}

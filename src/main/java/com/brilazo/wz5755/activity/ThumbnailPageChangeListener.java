/*
 * On each page change, updates the position label and resets zoom on the pager's children so
 * images return at normal scale.
 */
package com.brilazo.wz5755.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.view.TouchImageView;

class ThumbnailPageChangeListener implements ViewPager.OnPageChangeListener {

	final NewsThumbnailActivity activity;

	ThumbnailPageChangeListener(NewsThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position is zero-based, so selecting the third of five images shows 3/5.
		activity.indexText.setText((position + 1) + "/"
				+ activity.imagePaths.size());
		// Each child is fetched by index and checked for null; only its view with id image is
		// reset, and only when it is zoomed.
		for (int i = 0; i <= activity.viewPager.getChildCount(); i++) {
			View child = activity.viewPager.getChildAt(i);
			if (child != null) {
				TouchImageView imageView = (TouchImageView) child
						.findViewById(R.id.image);
				if (imageView != null && imageView.isZoomed()) {
					// 当前图片处于缩放状态,重置图片
					imageView.resetZoom();
				}
			}
		}
	}
}

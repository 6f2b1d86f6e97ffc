/*
 * Creates the image-grid fragment, tells it whether a head image is being picked, and places it in
 * the image_grid container. As a Runnable it can be posted to run once the activity is ready;
 * replace drops any fragment already in that container.
 */
package com.brilazo.wz5755.activity;

import android.os.Bundle;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.fragment.MultiImageSelectorFragment;

class ImageSelectorFragmentTask implements Runnable {

	final MultiImageSelectorActivity activity;

	ImageSelectorFragmentTask(MultiImageSelectorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// 初始化Fragment
		activity.fragment = MultiImageSelectorFragment.newInstance();

		// 设置相关参数
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelectHead", activity.isSelectHeadImage);
		activity.fragment.setArguments(bundle);

		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.image_grid, activity.fragment).commit();
	}

}

/*
 * A single tap on an image toggles the viewer's toolbar: animated hiding when it is shown,
 * animated showing otherwise, judged by isShown at the moment of the tap.
 */
package com.brilazo.wz5755.activity;

import com.brilazo.wz5755.view.OnSingleClickListener;

class ThumbnailTapListener implements OnSingleClickListener {

	final ThumbnailPagerAdapter adapter;

	ThumbnailTapListener(ThumbnailPagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onSingleClick() {
		if (adapter.activity.toolbar.isShown()) {
			adapter.activity.animateToolbar(false);
		} else {
			adapter.activity.animateToolbar(true);// 显示动画
		}
	}

}

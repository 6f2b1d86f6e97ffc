/*
 * Broadcast receiver held by the multi-image selector activity; a null intent is skipped before
 * its action is read.
 */
package com.brilazo.wz5755.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageSelectorReceiver extends BroadcastReceiver {

	final MultiImageSelectorActivity activity;

	ImageSelectorReceiver(MultiImageSelectorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			intent.getAction();
		}
	}

}

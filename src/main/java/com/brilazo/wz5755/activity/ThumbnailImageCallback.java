/*
 * Updates one pager page when its Picasso load finishes. Both outcomes hide the progress bar;
 * success also hides the retry view, while failure shows it with a message chosen by network
 * state, so the user can tell no connectivity from a failed load.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;
import android.view.View;

import com.brilazo.wz5755.config.HttpUtil;
import com.squareup.picasso.Callback;

class ThumbnailImageCallback implements Callback {

	final NewsThumbnailActivity activity;
	ThumbnailViewHolder holder;

	ThumbnailImageCallback(NewsThumbnailActivity activity,ThumbnailViewHolder holder) {
		super();
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onError() {
		Log.e(activity.logTag, "tree this is load faild");
		holder.progressBar.setVisibility(View.GONE);
		if (!HttpUtil.isNetworkAvailable(activity.context)) {
			holder.errorText.setText("无网络");
		} else {
			holder.errorText.setText("加载失败");
		}
		holder.retryView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess() {
		Log.e(activity.logTag, "tree this is load suess");
		holder.progressBar.setVisibility(View.GONE);
		holder.retryView.setVisibility(View.GONE);
	}

}

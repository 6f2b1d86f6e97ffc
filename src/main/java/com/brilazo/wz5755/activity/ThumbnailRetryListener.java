/*
 * Retries a failed page load: it shows the progress bar, hides the retry view, and loads the same
 * url into the same image with a new ThumbnailImageCallback to handle the outcome again.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

import com.squareup.picasso.Picasso;

class ThumbnailRetryListener implements View.OnClickListener {

	final ThumbnailPagerAdapter adapter;
	final ThumbnailViewHolder holder;
	final String url;

	ThumbnailRetryListener(ThumbnailPagerAdapter adapter,
			ThumbnailViewHolder holder, String url) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.retryView.setVisibility(View.GONE);
		Picasso.with(adapter.activity.context).load(url)
				.into(holder.image, new ThumbnailImageCallback(adapter.activity,holder));
	}

}

/*
 * Holds the views of one pager page, so the load callback and the retry listener can update that
 * page's image, spinner, retry view and error text.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilazo.wz5755.view.TouchImageView;

class ThumbnailViewHolder {
	TouchImageView image;
	ProgressBar progressBar;
	View retryView;
	TextView errorText;
	final NewsThumbnailActivity activity;

	ThumbnailViewHolder(NewsThumbnailActivity activity) {
		this.activity = activity;
	}

}

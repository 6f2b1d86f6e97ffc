/*
 * Share tap handler for the web screen; it reads newsInfo.id on every tap, so newsInfo must be set
 * before the button can be used.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

/**
 * Calls loadArticle with the current news id.
 */
class WebShareClickListener implements View.OnClickListener {

	final NewsWebActivity activity;

	WebShareClickListener(NewsWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadArticle(activity.newsInfo.id);
	}
}

/*
 * Click handler on the error view: it opens the share dialog only in state 10, and other states
 * ignore the click.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final NewsWebActivity activity;

	RetryClickListener(NewsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.errorView.getState() == 10) {
			activity.showShareDialog();
		}
	}
}

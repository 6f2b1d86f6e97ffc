/*
 * Empties the search screen's text field when the view this listener is attached to is clicked.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {

	final SearchActivity activity;

	ClearSearchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}

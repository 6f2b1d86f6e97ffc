/*
 * Click listener that finishes the SearchActivity it was given, closing the search screen with no
 * result.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click listener that finishes the SearchActivity it holds, the same action SearchCloseListener
 * performs.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchBackListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

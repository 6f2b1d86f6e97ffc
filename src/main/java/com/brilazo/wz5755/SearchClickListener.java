/*
 * Opens the search screen through SearchActivity.start when the home toolbar's search button is
 * tapped.
 */
package com.brilazo.wz5755;

import android.view.View;

import com.brilazo.wz5755.activity.SearchActivity;

class SearchClickListener implements View.OnClickListener{
    final MainActivity activity;

    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        SearchActivity.start(activity.context);
    }
}

/*
 * Click listener that closes the ArticleActivity it was built with by calling finish on it.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class ArticleCloseListener implements View.OnClickListener {
    final ArticleActivity activity;

    ArticleCloseListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

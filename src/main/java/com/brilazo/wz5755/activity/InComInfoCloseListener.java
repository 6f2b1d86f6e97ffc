/*
 * Click listener that finishes the InComInfoActivity passed in and does nothing else on click.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InComInfoCloseListener implements View.OnClickListener {
    InComInfoCloseListener(InComInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final InComInfoActivity activity;
}

/*
 * Click listener that holds an AcountMangerAcitvity and finishes that activity whenever the view
 * it is set on is clicked.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class AccountManagerCloseListener implements View.OnClickListener {
    final AcountMangerAcitvity activity;

    AccountManagerCloseListener(AcountMangerAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

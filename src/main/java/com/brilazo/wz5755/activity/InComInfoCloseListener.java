package com.brilazo.wz5755.activity;

import android.view.View;

class InComInfoCloseListener implements View.OnClickListener {
    InComInfoCloseListener(InComInfoActivity incominfo) {
        this.activity = incominfo;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final InComInfoActivity activity;
}

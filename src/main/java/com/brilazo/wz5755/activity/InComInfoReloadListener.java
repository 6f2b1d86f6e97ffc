package com.brilazo.wz5755.activity;

import android.view.View;

class InComInfoReloadListener implements View.OnClickListener {
    InComInfoReloadListener(InComInfoActivity incominfo) {
        this.activity = incominfo;
    }

    @Override
    public void onClick(View v) {
        activity.retryLoad();
    }

    final InComInfoActivity activity;
}

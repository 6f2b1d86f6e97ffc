package com.brilazo.wz5755.activity;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    AboutCloseListener(AboutActivity aboutat) {
        this.activity = aboutat;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final AboutActivity activity;
}

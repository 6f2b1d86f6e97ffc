/*
 * Click listener that finishes the InviteCodeActivity it holds and does nothing else on click.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InviteCodeCloseListener implements View.OnClickListener {
    InviteCodeCloseListener(InviteCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final InviteCodeActivity activity;
}

/*
 * Shows a short label toast near the send button when it is long-pressed, returning true only for
 * that button so other views keep their default long-press handling.
 */
package com.brilazo.wz5755.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.R;

class FeedbackLongClickListener implements View.OnLongClickListener {
    final FeedbackActivity activity;

    FeedbackLongClickListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.action_send:
                Toast toast = Toast.makeText(activity.context, "发送", Toast.LENGTH_SHORT);
                // The toast is anchored to the top-right corner, offset by half the button's width
                // and by its full height, e.g. a 96x48 px button gives offsets 48 and 48.
                toast.setGravity(Gravity.RIGHT | Gravity.TOP, v.getWidth() / 2, v.getHeight());
                toast.show();
                consumed = true;
                break;
            default:
                break;
        }
        return consumed;
    }
}

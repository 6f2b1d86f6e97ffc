/*
 * On long press, shows a short "搜索" (search) toast at the top right, offset by half the view's
 * width and by its full height.
 */
package com.brilazo.wz5755.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class SearchLongClickListener implements View.OnLongClickListener {
    final SearchActivity activity;

    SearchLongClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast toast = Toast.makeText(activity.context, "搜索", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.RIGHT | Gravity.TOP, v.getWidth() / 2, v.getHeight());
        toast.show();
        // Returning false leaves the long press unconsumed, so the view's normal click can still
        // fire when the finger lifts.
        return false;
    }
}

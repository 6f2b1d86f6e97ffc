/*
 * Shows a short toast naming the long-pressed toolbar button: settings, sign or search. The toast
 * is anchored at the top right, offset by half the view's width and by its full height.
 */
package com.brilazo.wz5755;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class LongClickTipListener implements View.OnLongClickListener{
    final MainActivity activity;

    LongClickTipListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v){
        String title="";
        switch (v.getId()){
            case R.id.settings_layout:
                title+="设置";
                break;
            case R.id.sign_layout:
                title+="签到";
                break;
            case R.id.search_layout:
                title+="搜索";
                break;
        }
        Toast toast=Toast.makeText(activity.context, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, v.getWidth()/2, v.getHeight());
        toast.show();
        // Returning false marks the long press as not consumed. An id outside the three cases
        // leaves the title empty, so the toast shows no text.
        return false;
    }

}

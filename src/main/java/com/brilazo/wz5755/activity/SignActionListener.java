/*
 * Shared click listener for SignActivity's controls, dispatching on view id. The arrows move the
 * calendar by one month, update the month label and request sign data again. The sign controls
 * sign in unless that already happened today, and the rule and reward areas open the guide.
 */
package com.brilazo.wz5755.activity;

import android.util.Log;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.util.DayUtil;
import com.brilazo.wz5755.util.PrefsStore;

class SignActionListener implements View.OnClickListener {
    final SignActivity activity;

    SignActionListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                String previousMonth = activity.calendarView.showPreviousMonth();
                activity.monthText.setText(previousMonth + "");
                activity.requestSign();
                break;
            case R.id.right:
                String nextMonth = activity.calendarView.showNextMonth();
                activity.monthText.setText(nextMonth);
                activity.requestSign();
                break;
            case R.id.layout_sign:
            case R.id.txt_sign_btn:
                // Compares the current time with the last sign time stored in PrefsStore, so a
                // second tap on the same day only logs and sends no request.
                if (DayUtil.isSameDay(System.currentTimeMillis(), PrefsStore.getSignTime(activity.context))) {
                    Log.e(activity.logTag, "tree this is 同一天");
                } else {
                    activity.sign();
                }
                break;
            case R.id.layout_rule:
            case R.id.layout_reward:
                activity.showGuide();
                break;
        }
    }
}

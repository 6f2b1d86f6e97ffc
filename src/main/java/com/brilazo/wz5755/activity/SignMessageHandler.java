/*
 * Applies sign results to SignActivity's views. MSG_SIGN_DONE carries a SignInfo whose total,
 * consecutive days, today's amount and signed state go into the text views and the calendar, and
 * then the calendar refreshes. MSG_NO_DATA logs the user out, returns RESULT_OK and closes the
 * activity.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brilazo.wz5755.session.AccountManager;

class SignMessageHandler extends Handler {
    final SignActivity activity;

    SignMessageHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SignActivity.MSG_SIGN_DONE:
                SignInfo signInfo = (SignInfo) msg.obj;
                // A null SignInfo skips the whole update, including the calendar refresh.
                if (signInfo != null) {
                    Log.e(activity.logTag, "tree this is 更新UI:" + signInfo.todayMoney);
                    activity.totalMoneyText.setText(signInfo.totalMoney + "");
                    activity.daysText.setText("连续" + signInfo.days + "天");
                    activity.calendarView.setTodayMoney(signInfo.todayMoney);
                    activity.calendarView.setTodaySignState(signInfo.todaySigned);

                    // setSignData is skipped when the map is null, so the calendar is never given
                    // a null map.
                    if (signInfo.signData != null) {
                        Log.e(activity.logTag, "tree this is date is null:" + (signInfo.signData == null));
                        activity.calendarView.setSignData(signInfo.signData);
                    }

                    if (!signInfo.todaySigned) {
                        activity.signStateText.setText("签到");
                    } else {
                        activity.signStateText.setText("已签到");
                    }
                    // refresh runs last, so the calendar redraws once with all the values set
                    // above.
                    activity.calendarView.refresh();
                }
                break;
            case SignActivity.MSG_NO_DATA:
                Toast.makeText(activity.context, "请重新登录", Toast.LENGTH_SHORT).show();
                AccountManager.logout(activity.context);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}

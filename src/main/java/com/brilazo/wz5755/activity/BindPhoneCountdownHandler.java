/*
 * Drives the resend countdown on BindPhoneActivity's send-code button. Each message 11 shows the
 * remaining seconds, decrements activity.countdown and reposts itself after one second; once the
 * count is used up, the button is restored.
 */
package com.brilazo.wz5755.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class BindPhoneCountdownHandler extends Handler {
    final BindPhoneActivity activity;

    BindPhoneCountdownHandler(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 11:
                // Zero or below resets countdown to 60 for the next run and re-enables the button.
                // For example, 2 shows "(2)" then "(1)" and then resets; SmsCodeResponseHandler
                // sets -1 to end the loop on the next message.
                if (activity.countdown <= 0) {
                    activity.countdown = 60;
                    activity.sendCodeButton.setEnabled(true);
                    activity.sendCodeButton.setText("发送验证码");
                    activity.sendCodeButton.setTextColor(Color.parseColor("#bdbdbd"));
                } else {
                    activity.sendCodeButton.setTextColor(Color.parseColor("#ababab"));
                    activity.sendCodeButton.setEnabled(false);
                    activity.sendCodeButton.setText("重新发送(" + activity.countdown + ")");
                    activity.countdown--;
                    activity.countdownHandler.sendEmptyMessageDelayed(11, 1000);
                }
                break;
        }
    }
}

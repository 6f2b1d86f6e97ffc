/*
 * Runs the verification-code countdown. Each message 1 decrements the activity's countdown and
 * schedules the next tick one second later until the count reaches zero, and then the send button
 * is restored.
 */
package com.brilazo.wz5755.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.brilazo.wz5755.R;

class CountdownHandler extends Handler {

	final RegistActivity activity;

	CountdownHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The count is decremented before the check, so a start of 60 first shows 59. At 0 the
			// button is re-enabled and any pending tick is removed, so no further ticks follow.
			--activity.countdown;
			if (activity.countdown > 0) {
				activity.sendCodeButton.setEnabled(false);
				String waitText = String.format(activity.getString(R.string.verify_code_wait), activity.countdown);
				activity.sendCodeButton.setText(waitText);
				activity.sendCodeButton.setTextColor(Color.parseColor("#bebebe"));
				activity.handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				activity.sendCodeButton.setTextColor(Color.parseColor("#202020"));
				activity.sendCodeButton.setText(R.string.verify_code_send);
				activity.sendCodeButton.setEnabled(true);
				activity.handler.removeMessages(1);
			}
			break;
		}
	}
}

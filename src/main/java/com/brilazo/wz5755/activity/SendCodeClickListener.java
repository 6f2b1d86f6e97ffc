/*
 * Requests a verification code and starts a 60-second countdown. The button is disabled and shows
 * 60 at once. The first tick arrives a second later, and CountdownHandler takes it to 59.
 */
package com.brilazo.wz5755.activity;

import android.graphics.Color;
import android.view.View;

import com.brilazo.wz5755.R;

class SendCodeClickListener implements View.OnClickListener {

	final RegistActivity activity;

	SendCodeClickListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestRegister("", false);
		activity.sendCodeButton.setEnabled(false);
		activity.phoneEdit.setHint("输入验证码");
		// Set before the delayed message, because the handler decrements this value.
		activity.countdown = 60;
		activity.handler.sendEmptyMessageDelayed(1, 1000);
		String waitText = String.format(activity.getString(R.string.verify_code_wait), 60);
		activity.sendCodeButton.setText(waitText);
		activity.sendCodeButton.setTextColor(Color.parseColor("#bebebe"));
	}
}

/*
 * Submit button of the registration screen. Before a code has been sent, it only validates input.
 * After that, it reads the code and either verifies it when type is 2 or submits the registration
 * with it.
 */
package com.brilazo.wz5755.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class RegistSubmitListener implements View.OnClickListener {

	final RegistActivity activity;

	RegistSubmitListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.codeSent) {
			activity.validateInput();
		} else {
			// The code is read from the phone field, which SendCodeClickListener re-labels with
			// the code prompt once a code is requested.
			String code = activity.phoneEdit.getText().toString();
			if (activity.type == 2) {
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(activity.context, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					activity.verifyCode(code);
				}
			} else {
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(activity.context, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					activity.requestRegister(code, true);
				}
			}
		}
	}
}

/*
 * Dialog button listener for the registration screen. It always dismisses the dialog. Only when
 * the message is the need_login text does it store the mobile number, broadcast LoginFragment's
 * phone-set action and close registration.
 */
package com.brilazo.wz5755.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.fragment.LoginFragment;
import com.brilazo.wz5755.util.PrefsStore;

class RegistExistDialogListener implements DialogInterface.OnClickListener {

	final RegistActivity activity;
	final String message;

	RegistExistDialogListener(RegistActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// This is an exact text comparison, so the message must come from the same string
		// resource.
		if (message.equals(activity.getString(R.string.need_login))) {
			Log.e(activity.tag, "tree this is 已经注册，马上登录");
			PrefsStore.setPhone(activity.context, activity.mobile);
			Intent intent = new Intent(LoginFragment.phoneSetAction);
			activity.sendBroadcast(intent);
			activity.finish();
		}
	}
}

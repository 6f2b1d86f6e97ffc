package com.brilazo.wz5755.fragment;

import android.content.DialogInterface;

/**
 * Stops the countdown by removing pending MSG_COUNTDOWN messages and resets it to 60, then closes
 * the dialog.
 */
class ConfirmGetDismissListener implements DialogInterface.OnClickListener {
	final ConfirmGetFragment fragment;

	ConfirmGetDismissListener(final ConfirmGetFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//验证码消失处理
		fragment.handler.removeMessages(ConfirmGetFragment.MSG_COUNTDOWN);
		fragment.countdownSeconds = 60;
		fragment.forceShow(fragment.dialog);
		dialog.dismiss();
	}
}

package com.brilazo.wz5755.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.brilazo.wz5755.config.Logger;

class ConfirmGetBackKeyListener implements DialogInterface.OnKeyListener {
	final ConfirmGetFragment fragment;

	ConfirmGetBackKeyListener(final ConfirmGetFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Only the back key is handled here. Returning true consumes it, and every other key
		// returns false so it gets its normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{   //拦截掉返回键
			Logger.debug(fragment.tag, "tree this is 按击了返回键");
			// The countdown is stopped and reset, and forceShow is called on fragment.dialog before
			// this dialog is dismissed, the same order the dismiss listener uses.
			fragment.handler.removeMessages(ConfirmGetFragment.MSG_COUNTDOWN);
			fragment.countdownSeconds = 60;
			fragment.forceShow(fragment.dialog);
			dialog.dismiss();
			return true;
		}
		else
		{
			return false;
		}
	}
}

package com.brilazo.wz5755.fragment;

import android.view.View;

class ConfirmGetSendCodeClickListener implements View.OnClickListener {
	final ConfirmGetFragment fragment;

	ConfirmGetSendCodeClickListener(ConfirmGetFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		//发送验证码,并进入倒数
		fragment.getCodeButton.setEnabled(false);
		// requestCode sends MSG_COUNTDOWN, which starts the per-second countdown. The button is
		// disabled before the code request goes out.
		fragment.requestCode();
	}
}

/*
 * Drives the resend-code countdown on the fragment's getCodeButton: each MSG_COUNTDOWN shows the
 * remaining seconds, decrements countdownSeconds and posts the next tick one second later, until
 * the count runs out and the button is restored.
 */
package com.brilazo.wz5755.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class ConfirmGetCountdownHandler extends Handler {

	final ConfirmGetFragment fragment;

	ConfirmGetCountdownHandler(ConfirmGetFragment fragment) {this.fragment = fragment;}

	@Override
	public void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case ConfirmGetFragment.MSG_COUNTDOWN:
				//倒数60s
				if (null != fragment.getCodeButton)
				{
					// Starting from 60, the ticks show 60 down to 1; the tick after that sees 0,
					// puts 60 back and re-enables the button.
					if (fragment.countdownSeconds > 0)
					{
						fragment.getCodeButton.setText("重新发送(" + fragment.countdownSeconds + ")");
						fragment.countdownSeconds--;
						fragment.getCodeButton.setEnabled(false);
						fragment.getCodeButton.setTextColor(Color.parseColor("#ababab"));
						fragment.handler.sendEmptyMessageDelayed(ConfirmGetFragment.MSG_COUNTDOWN, 1000);
					}
					else
					{
						fragment.countdownSeconds = 60;
						fragment.getCodeButton.setTextColor(Color.parseColor("#6a6a6a"));
						fragment.getCodeButton.setText("重新发送");
						fragment.getCodeButton.setEnabled(true);
					}
				}
				break;
		}
	}
}

/*
 * Dialog button handler that reads the verification code typed into the fragment's codeEdit and
 * passes it to requestWithdraw, stopping with a toast and no request when the field is empty.
 */
package com.brilazo.wz5755.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

class ConfirmGetCodeDialogListener implements DialogInterface.OnClickListener {

	final ConfirmGetFragment fragment;

	ConfirmGetCodeDialogListener(ConfirmGetFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String code = fragment.codeEdit.getText().toString();
		if (TextUtils.isEmpty(code))
		{
			Toast.makeText(fragment.context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		fragment.requestWithdraw(code);    //请求提现

	}
}

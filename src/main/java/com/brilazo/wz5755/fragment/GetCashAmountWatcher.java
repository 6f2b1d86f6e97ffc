package com.brilazo.wz5755.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.brilazo.wz5755.util.CommonUtils;

class GetCashAmountWatcher implements TextWatcher {

	final GetCashOptionFragment fragment;

	GetCashAmountWatcher(final GetCashOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s)
	{
		String amount = fragment.amountInput.getText().toString();
		// Text that isNumeric rejects sets amount to 0. Integer.valueOf still throws
		// NumberFormatException for values outside the int range.
		if (CommonUtils.isNumeric(amount))
		{
			fragment.cashType = Integer.valueOf(amount);
		}
		else
		{
			fragment.cashType = 0;
		}
	}
}

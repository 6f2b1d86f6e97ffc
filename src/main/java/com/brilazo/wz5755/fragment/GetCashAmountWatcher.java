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
		// Text that isNumeric rejects sets amount to 0. What it accepts parses as a double, so a
		// fraction or an amount past the int range does not throw.
		if (CommonUtils.isNumeric(amount))
		{
			fragment.cashAmount = Double.valueOf(amount).intValue();
		}
		else
		{
			fragment.cashAmount = 0;
		}
	}
}

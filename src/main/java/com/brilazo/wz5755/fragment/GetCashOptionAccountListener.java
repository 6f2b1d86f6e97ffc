package com.brilazo.wz5755.fragment;

import android.content.DialogInterface;

import com.brilazo.wz5755.activity.AcountMangerAcitvity;

/**
 * Dialog button handler that passes the fragment itself and its bindRequestCode to
 * AcountMangerAcitvity.startForBind.
 */
class GetCashOptionAccountListener implements DialogInterface.OnClickListener {

	final GetCashOptionFragment fragment;

	GetCashOptionAccountListener(GetCashOptionFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AcountMangerAcitvity.startForBind(fragment, fragment.bindRequestCode);
	}
}

/*
 * Dialog click handler holding the cash-option fragment; its onClick does no work of its own.
 */
package com.brilazo.wz5755.fragment;

import android.content.DialogInterface;

class GetCashOptionEmptyListener implements DialogInterface.OnClickListener {

	final GetCashOptionFragment fragment;

	GetCashOptionEmptyListener(GetCashOptionFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}

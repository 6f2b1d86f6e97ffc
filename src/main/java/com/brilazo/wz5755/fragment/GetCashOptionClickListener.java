/*
 * Click handler that calls loadAccountInfo again when the error view shows state 4, 1 or 2 and no
 * load is in progress.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

class GetCashOptionClickListener implements View.OnClickListener {

	final GetCashOptionFragment fragment;

	GetCashOptionClickListener(GetCashOptionFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(View v)
	{
		if ((fragment.errorView.getState() == 4 || fragment.errorView
				.getState() == 4
				|| fragment.errorView.getState() == 1
				|| fragment.errorView.getState() == 2) && fragment.loading == false)
		{
			fragment.loadAccountInfo();
		}
	}
}

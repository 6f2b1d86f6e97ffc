/*
 * Click handler that calls refreshList unless a load is running or the error view shows state 6 or
 * 7.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

class GetProfitRefreshClickListener implements View.OnClickListener {

	final GetProfitFragment fragment;

	GetProfitRefreshClickListener(GetProfitFragment fragment) { this.fragment = fragment; }

	@Override
	public void onClick(View v)
	{
		if (fragment.errorView.getState() != 6 &&
				fragment.errorView.getState() != 7
				&& fragment.loading == false)
		{
			fragment.refreshList();
		}
	}
}

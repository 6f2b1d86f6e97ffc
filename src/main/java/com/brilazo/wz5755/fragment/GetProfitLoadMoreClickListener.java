/*
 * Footer click handler that, when no load is running, sets the adapter footer to state 5 and calls
 * refreshList.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

class GetProfitLoadMoreClickListener implements View.OnClickListener {
	final GetProfitFragment fragment;

	GetProfitLoadMoreClickListener(GetProfitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		if (fragment.loading == false)
		{
			fragment.adapter.setFooterState(5);
			fragment.refreshList();
		}
	}
}

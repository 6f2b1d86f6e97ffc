/*
 * Scroll listener that disables refreshLayout while the list moves and records in nearEnd whether
 * the visible items reach into the last three positions. Once scrolling stops it re-enables
 * refreshLayout and calls loadNextPage if nearEnd is set, nothing is loading and hasNextPage is
 * true.
 */
package com.brilazo.wz5755.fragment;

import android.support.v7.widget.RecyclerView;

class ShareListScrollListener extends RecyclerView.OnScrollListener
{
	final ShareListFreagment fragment;
	boolean nearEnd = false;
	int    visibleCount;
	int    totalCount;
	int firstVisiblePosition;

	ShareListScrollListener(final ShareListFreagment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE)
		{
			fragment.refreshLayout.setEnabled(true);
			if (nearEnd && !fragment.loading && fragment.hasNextPage)
			{
				fragment.loadNextPage();
			}

		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
		fragment.refreshLayout.setEnabled(false);

		visibleCount          = fragment.layoutManager.getChildCount();
		totalCount            = fragment.layoutManager.getItemCount();
		firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();

		// With 20 items, first visible position 12 and 6 items on screen, 18 > 17 sets nearEnd.
		if (visibleCount + firstVisiblePosition > totalCount - 3)
		{
			nearEnd = true;
		}
		else
		{
			nearEnd = false;
		}

	}
}

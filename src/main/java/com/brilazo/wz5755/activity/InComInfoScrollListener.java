/*
 * Scroll listener that records in onScrolled whether the InComInfoActivity list is near its end.
 * When scrolling then goes idle there, it calls loadMore, but only if no page is loading and more
 * pages exist.
 */
package com.brilazo.wz5755.activity;

import android.support.v7.widget.RecyclerView;

class InComInfoScrollListener extends RecyclerView.OnScrollListener {
    final InComInfoActivity activity;

    InComInfoScrollListener(InComInfoActivity activity) {
        nearEnd = false;

        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // load the next page once scrolling stops near the end of the list
        if (newState == RecyclerView.SCROLL_STATE_IDLE && nearEnd && !activity.pageLoading && activity.hasMorePages) {
            activity.loadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView in, int dx, int dy) {
        super.onScrolled(in, dx, dy);
        childCount = activity.layoutManager.getChildCount();
        itemCount = activity.layoutManager.getItemCount();
        firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();
        // The list counts as near its end when the first visible position plus the child count
        // passes itemCount - 3. For example, with 5 children and 24 items, position 16 gives 21 >
        // 21, which is false, and position 17 gives 22 > 21, which is true.
        if (childCount + firstVisiblePosition > itemCount - 3)
            nearEnd = true;
        else
            nearEnd = false;
    }

    boolean nearEnd;
    int childCount;
    int itemCount;
    int firstVisiblePosition;
}

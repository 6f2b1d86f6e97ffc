/*
 * Drives paging of the friends record list: onScrolled recomputes whether the view is near the
 * end, and onScrollStateChanged calls loadMore once scrolling stops there, unless a page is
 * loading or no more pages exist.
 */
package com.brilazo.wz5755.activity;

import android.support.v7.widget.RecyclerView;

class FriendsRecordScrollListener extends RecyclerView.OnScrollListener {



    int childCount;
    int firstVisiblePosition;
    int itemCount;

    boolean nearEnd = false;

    final FriendsRecordActivity activity;

    FriendsRecordScrollListener(FriendsRecordActivity friendsRecordActivity) {
        this.activity = friendsRecordActivity;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (RecyclerView.SCROLL_STATE_IDLE == newState && nearEnd && !activity.pageLoading && activity.hasMorePages) {
            this.activity.loadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.childCount = this.activity.layoutManager.getChildCount();
        itemCount = activity.layoutManager.getItemCount();

        firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();

        // Near the end means fewer than three items lie past the visible ones, e.g. 8 visible rows
        // from position 10 of 20 give 18 > 17, so true.
        if (childCount + firstVisiblePosition > itemCount - 3) {
            nearEnd = true;
        } else {
            nearEnd = false;
        }
    }
}

/*
 * Handler that applies the list fragment's results on its looper thread, and every message first
 * stops the swipe spinner. MSG_DATA fills or extends the adapter, MSG_ERROR shows page state 3,
 * and MSG_SHOW_STATE sets the footer state from arg1. Any other what passes arg1 to setPageType.
 */
package com.brilazo.wz5755.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brilazo.wz5755.member.NewsInfo;

import java.util.List;

class ShareListHandler extends Handler {

    final ShareListFreagment fragment;

    ShareListHandler(ShareListFreagment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ShareListFreagment.MSG_DATA: {
                fragment.refreshLayout.setRefreshing(false);
                int total = msg.arg2;
                List<NewsInfo> newsList = (List<NewsInfo>) msg.obj;

                // arg1 of 1 marks a next page to append. Any other value, such as the -1
                // handleResponse sends, is a refresh that replaces the list.
                if (msg.arg1 == 1) {
                    Log.i(fragment.TAG, "tree this is 加载下一页操作");
                    fragment.adapter.addItems(newsList);
                    if (fragment.type == 4 && fragment.spanCallback != null) {
                        fragment.showResultCount(total);
                    }

                    // Footer state 10 is set once the last parsed reply reported no further page.
                    if (!fragment.hasNextPage) {
                        fragment.adapter.setFooterState(10);
                    }
                } else {
                    Log.i(fragment.TAG, "tree this is 刷新操作");
                    fragment.setPageType(10);

                    // Clearing before setItems makes a refresh show only the new page.
                    fragment.adapter.clearItems();
                    fragment.adapter.setItems(newsList);
                    if (fragment.type == 4 && fragment.spanCallback != null) {
                        fragment.showResultCount(total);
                    }

                    if (!fragment.hasNextPage) {
                        fragment.adapter.setFooterState(10);
                    }
                }
                break;
            }

            case ShareListFreagment.MSG_ERROR: {
                fragment.refreshLayout.setRefreshing(false);
                fragment.setPageType(3);
                break;
            }

            case ShareListFreagment.MSG_SHOW_STATE: {
                int state = msg.arg1;
                fragment.refreshLayout.setRefreshing(false);
                // arg1 here is a footer state code; handleResponse sends MSG_NO_NETWORK as that
                // value.
                fragment.adapter.setFooterState(state);
                break;
            }

            default: {
                fragment.refreshLayout.setRefreshing(false);
                int state = msg.arg1;
                fragment.setPageType(state);
                break;

            }
        }
    }
}

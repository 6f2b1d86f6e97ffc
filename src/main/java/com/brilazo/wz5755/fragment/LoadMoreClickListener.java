/*
 * Footer click handler. When no request is running it sets the footer to state 5 and calls reload,
 * which asks for the next page once the list has items.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;

import com.brilazo.wz5755.config.Logger;

class LoadMoreClickListener implements View.OnClickListener {
    final ShareListFreagment fragment;

    LoadMoreClickListener(ShareListFreagment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (!fragment.loading) {
            Logger.info(fragment.TAG, "tree this is 重试加载更多");
            fragment.adapter.setFooterState(5);
            fragment.reload();
        }
    }
}

/*
 * Holds the three footer views found in the inflated footer layout and switches their visibility
 * by a state code. State 5 shows the loading view, 10 hides the whole row, and any other value
 * shows the load-more view with its click listener. HeaderFooterAdapter calls bindFooterState when
 * the footer row is bound, and calls updateState directly when the state changes while the row is
 * on screen.
 */
package com.brilazo.wz5755.adpater;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brilazo.wz5755.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    View loadingView;// 加载中提示
    View loadMoreView;//加载更多提示
    View containerView;// 提示的容器

    public FooterViewHolder(View convertView) {
        super(convertView);
        loadingView = convertView.findViewById(R.id.loading_end);
        loadMoreView = convertView.findViewById(R.id.load_layout);
        containerView = convertView.findViewById(R.id.header);
    }

    /**
     * A listener passed with state 5 is not attached here. For any other state it is attached
     * before updateState runs, and updateState attaches it again in its last branch.
     */
    final void bindFooterState(int state, View.OnClickListener footerClickListener) {
        if (state != 5 && footerClickListener != null) {
            Log.e(this.getClass().getSimpleName(),"tree this is 监听事件");
            loadMoreView.setOnClickListener(footerClickListener);
        }
        updateState(state,footerClickListener);
    }
    public void updateState(int state,View.OnClickListener footerClickListener) {
        if (state == 5) {//加载中
            loadingView.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
        } else if(state==10){//隐藏footer
            containerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);
            Log.e(this.getClass().getSimpleName(),"tree this is 隐藏footView");
        } else {
            itemView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            //显示加载更多
            containerView.setVisibility(View.VISIBLE);
            //显示加载更多提示
            loadMoreView.setVisibility(View.VISIBLE);
            if (footerClickListener != null) {
                loadMoreView.setOnClickListener(footerClickListener);
            }
        }
    }

}

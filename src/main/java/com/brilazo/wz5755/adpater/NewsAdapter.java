/*
 * Concrete HeaderFooterAdapter for news rows. It inflates the item and header layouts, casts each
 * data item to NewsInfo, and hands it to NewsViewHolder.bind together with the owning fragment. It
 * also holds the settings the holders read, the no-image flag and the thumbnail size in pixels,
 * and cancels image loads when rows are recycled.
 */
package com.brilazo.wz5755.adpater;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.NewsInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;

public class NewsAdapter extends HeaderFooterAdapter {
    /**
     * Read by NewsViewHolder.bind to hide the thumbnail icon; a change affects only rows bound
     * afterwards, since the setter does not notify.
     */
    boolean noImageMode;
    private Fragment fragment;

    int imageHeight;
    int imageWidth;

    public NewsAdapter(final Fragment fragment, RecyclerView recyclerView) {
        super(fragment.getContext(), recyclerView);
        this.fragment = fragment;
        // Thumbnail target size: 92 by 68 dp converted to pixels for the current density, then
        // passed to Picasso's resize in NewsViewHolder.
        imageHeight = CommonUtils.dpToPx(context, 68.0F);
        imageWidth = CommonUtils.dpToPx(context, 92.0F);
    }



    @Override
    public RecyclerView.ViewHolder createItemViewHolder() {
        View view = View.inflate(context, R.layout.home_log_item, null);
        return new NewsViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsInfo model = (NewsInfo) getItem(position);
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.bind(fragment,model, position);
        }
    }



    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        }
    }

    public void setNoImageMode(boolean noImageMode) {
        this.noImageMode = noImageMode;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder() {
        View view=View.inflate(context,R.layout.header_share_view,null);
        return new HeaderViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof NewsViewHolder){
            NewsViewHolder newsViewHolder= (NewsViewHolder) holder;
            // Cancelling keeps an in-flight load from landing in a reused row, and the default
            // icon replaces the previous picture.
            Picasso.with(context).cancelRequest(newsViewHolder.image);
            newsViewHolder.image.setImageResource(R.drawable.news_icon);
        }
    }
}

/*
 * View holder for placeholder grid cells. It binds the same layout views as ImageViewHolder,
 * reading the checkmark view as a label. Its clicks go with its position to the shared item
 * listener, and the adapter keeps these cells invisible.
 */
package com.brilazo.wz5755.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;

/**
 * image placeholder viewhoder
 */
class PlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ImageGridAdapter adapter;

    OnItemClickListener clickListener;

    ImageView thumbnail;
    ImageView photo;
    TextView label;

    public PlaceholderViewHolder(ImageGridAdapter adapter, View itemView, OnItemClickListener clickListener) {
        super(itemView);
        this.adapter = adapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        this.photo = (ImageView) itemView.findViewById(R.id.photo);
        this.label = (TextView) itemView.findViewById(R.id.checkmark);

        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes clicks do nothing.
        if (clickListener != null) {
            clickListener.onItemClick(v, getPosition());
        }
    }
}

/*
 * View holder for an image grid cell. It looks up the thumbnail, photo and checkmark views, picks
 * the camera icon drawable by Android version, and forwards its clicks to the item listener with
 * the cell's position.
 */
package com.brilazo.wz5755.fragment;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;

/**
 * viewholder for images
 */
class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ImageGridAdapter adapter;
    OnItemClickListener clickListener;
    ImageView thumbnail;
    ImageView photo;
    TextView checkBox;

    public ImageViewHolder(ImageGridAdapter adapter, View itemView, OnItemClickListener clickListener) {
        super(itemView);
        this.adapter = adapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        this.photo = (ImageView) itemView.findViewById(R.id.photo);
        this.checkBox = (TextView) itemView.findViewById(R.id.checkmark);

        ImageView cameraIcon = (ImageView) itemView.findViewById(R.id.camera);
        // Lollipop and later get a different camera drawable than older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraIcon.setImageResource(R.drawable.ic_photograph_for_nw1);
        } else {
            cameraIcon.setImageResource(R.drawable.ic_photograph_for_nw);
        }
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // A null listener makes clicks do nothing; the reported position is what
            // ImageItemClickListener uses to index the adapter's list.
            clickListener.onItemClick(v, getPosition());
        }
    }
}

/*
 * Grid adapter for the image picker that holds a list of Credential entries. It binds position 0
 * as a camera tile with a tinted icon, and every other position as a Picasso thumbnail loaded from
 * the entry's username used as a file path. Cells are square and sized by setItemSize. Clicks go
 * to an ImageItemClickListener built in the constructor. The list is replaced through setData,
 * which ImageLoaderCallbacks fills with a camera placeholder first.
 */
package com.brilazo.wz5755.fragment;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.member.Credential;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    final MultiImageSelectorFragment fragment;
    List<Credential> items = new ArrayList<Credential>();

    /**
     * TYPE_ITEM is used for positions inside the list and TYPE_PLACEHOLDER for positions past its
     * end; onCreateViewHolder picks the holder class and visibility from these.
     */
    final int TYPE_ITEM = 1;
    final int TYPE_PLACEHOLDER = 2;
    /**
     * Side length in pixels of each square cell. Until setItemSize is called it stays 0; then
     * loadImage draws nothing and cells get 0 by 0 layout params.
     */
    private int itemSize;
    private OnItemClickListener itemClickListener;

    public ImageGridAdapter(MultiImageSelectorFragment fragment) {
        super();
        this.fragment = fragment;
        setOnItemClickListener(new ImageItemClickListener(this, fragment));
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void loadImage(String path, ImageViewHolder vh) {
        int defaultSize = 400;
        File imageFile = new File(path);
        // Thumbnails are decoded at most 400 px square and center-cropped: itemSize 300 gives 300,
        // itemSize 520 gives 400.
        if (itemSize > 0) {
            int cachedSize = itemSize > defaultSize ? defaultSize : itemSize;
            Picasso.with(fragment.getActivity()).load(imageFile)
                    .resize(cachedSize, cachedSize).centerCrop().into(vh.thumbnail);
        }
    }

    /**
     * A non-empty list is kept by reference, not copied, so later changes by the caller show in
     * the grid. A null or empty argument clears the current list in place instead. The whole grid
     * is redrawn in both cases.
     */
    public void setData(List<Credential> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null && (items.size() != 0)) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_PLACEHOLDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (ImageViewHolder.class.isInstance(holder)) {
            if (position >= items.size()) {
                position -= 2;
            }

            Credential item = items.get(position);
            ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // The camera icon is tinted and sized to 48 dp square.
            int pxHeight = CommonUtils.dpToPx(fragment.getActivity(), 48.0F);
            int color = ContextCompat.getColor(fragment.getActivity(),
                    R.color.color_5e5c59);
            // Position 0 is always drawn as the camera tile, whatever entry it holds.
            if (position == 0) {
                imageHolder.checkBox.setVisibility(View.VISIBLE);
                imageHolder.thumbnail.setBackgroundColor(fragment.getResources().getColor(
                        R.color.color_e6e6e7));
                ImageLoader.setTintedIcon(fragment.getActivity(), imageHolder.photo, R.drawable.ic_photograph, Color.parseColor("#bbbbbb"), color, pxHeight, pxHeight);
                loadImage("", imageHolder);
            } else {
                imageHolder.checkBox.setVisibility(View.GONE);
                imageHolder.thumbnail.setBackgroundColor(fragment.getResources().getColor(
                        R.color.color_eaeaea));
                loadImage(item.username, imageHolder);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The view is inflated without a parent, so the layout params set below replace any from
        // the XML and make the cell itemSize square.
        View view = fragment.inflater.inflate(R.layout.item_photo_for_1v1, null);
        switch (viewType) {
            case TYPE_ITEM:
                view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
                view.setVisibility(View.VISIBLE);
                vh = new ImageViewHolder(this, view, itemClickListener);
                break;
            case TYPE_PLACEHOLDER:
                view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
                vh = new PlaceholderViewHolder(this, view, itemClickListener);
                // Placeholder cells are kept invisible but still take up their square.
                view.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing both drawables on recycle keeps a reused cell from showing the previous image
        // while its new one loads.
        if (ImageViewHolder.class.isInstance(holder)) {
            ((ImageViewHolder) holder).thumbnail.setImageDrawable(null);
            ((ImageViewHolder) holder).photo.setImageDrawable(null);
        }
    }
}

/*
 * Finds the views of one news row and fills them from a NewsInfo on each bind. Picasso loads the
 * thumbnail at the adapter's size and ImageLoadCallback fades it in. The title colour follows the
 * read flag, the counts get their labels, and a new NewsItemClickListener is set so clicks act on
 * the item just bound.
 */
package com.brilazo.wz5755.adpater;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.NewsInfo;
import com.squareup.picasso.Picasso;

import java.util.concurrent.atomic.AtomicBoolean;

class NewsViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView readCount;
    public TextView shareCount;
    private ImageView thumbIcon;
    private View infoContainer;
    final NewsAdapter adapter;

    public NewsViewHolder(NewsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.log_image);
        title = (TextView) itemView.findViewById(R.id.title);
        readCount = (TextView) itemView.findViewById(R.id.read_count);
        shareCount = (TextView) itemView.findViewById(R.id.share_count);
        infoContainer = itemView.findViewById(R.id.info_container);
        thumbIcon= (ImageView) itemView.findViewById(R.id.thumb_icon);
    }

    /**
     * Every view is set on every call because holders are reused across positions; skipping a
     * branch would leave the previous item's values showing.
     */
    final void bind(Fragment fragment, NewsInfo info, int position) {
        if(adapter.noImageMode){
            thumbIcon.setVisibility(View.GONE);
        }else{
            thumbIcon.setVisibility(View.VISIBLE);
        }
        final AtomicBoolean done = new AtomicBoolean(true);
        // The placeholder also serves as the error image. The request is tied to the ImageView,
        // which lets NewsAdapter cancel it on recycle.
        Picasso.with(adapter.context).load(info.imageUrl)
                .resize(adapter.imageWidth, adapter.imageHeight)
                .placeholder(2130903097)
                .error(2130903097)
                .noFade()
                .into(image, new ImageLoadCallback(this, done));
        done.set(false);
        title.setText(info.title);
        if (info.isRead) {
            title.setTextColor(Color.parseColor("#b6b6b6"));
        } else {
            title.setTextColor(Color.parseColor("#333333"));
        }
        // Labels are prefixed to the counts; for example, a readCount of 12 shows as 阅读 12.
        readCount.setText("阅读 " + info.readCount);
        shareCount.setText("转发 " + info.shareCount);
        itemView.setOnClickListener(new NewsItemClickListener(this, info, fragment));
    }


}

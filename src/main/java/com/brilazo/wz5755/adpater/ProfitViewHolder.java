/*
 * Row holder for the profit list: it caches the image, title, price, container and sales views,
 * and bind fills them from a ProfitInfo, loading the image with Picasso through
 * ProfitImageCallback for the fade-in.
 */
package com.brilazo.wz5755.adpater;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.ProfitInfo;
import com.squareup.picasso.Picasso;

import java.util.concurrent.atomic.AtomicBoolean;

class ProfitViewHolder extends RecyclerView.ViewHolder {

    final ProfitAdapter adapter;
    public ImageView image;
    public TextView title;
    public TextView price;
    View container;
    private TextView sales;

    ProfitViewHolder(ProfitAdapter profitAdapter, View view) {
        super(view);
        this.adapter = profitAdapter;

        image = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        price = (TextView) view.findViewById(R.id.price);
        container = view.findViewById(R.id.container);
        sales = (TextView) view.findViewById(R.id.sales);
    }


    public void bind(ProfitInfo profitInfo, int position) {
        AtomicBoolean hasImage = new AtomicBoolean(true);
        // Without an image URL the launcher icon is set directly; otherwise Picasso resizes to the
        // adapter's square imageSize and uses the same icon as placeholder and error image.
        if (TextUtils.isEmpty(profitInfo.imageUrl)) {
            image.setImageResource(R.mipmap.ic_launcher);
        } else {
            Picasso.with(this.adapter.context).load(profitInfo.imageUrl).resize(adapter.imageSize, adapter.imageSize).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(image, new ProfitImageCallback(this, hasImage));
        }
        title.setText(profitInfo.name);
        // A null or empty money string shows as "￥0"; otherwise the raw value follows the yen
        // sign.
        if (TextUtils.isEmpty(profitInfo.money)) {
            price.setText("￥0");
        } else {
            price.setText("￥" + profitInfo.money);
        }
        // Concatenating with an empty string makes the value text, so setText never gets a bare
        // int, which it would read as a resource id.
        sales.setText(profitInfo.count+"");
    }
}

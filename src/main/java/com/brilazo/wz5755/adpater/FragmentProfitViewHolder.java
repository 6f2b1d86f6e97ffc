/*
 * Row holder for fragment profit lists: the constructor looks up the image, title, price and
 * container views once, and bind fills them from a ProfitInfo, loading the image with Picasso
 * through FragmentProfitImageCallback for the fade-in.
 */
package com.brilazo.wz5755.adpater;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.ProfitInfo;
import com.squareup.picasso.Picasso;

import java.util.concurrent.atomic.AtomicBoolean;

class FragmentProfitViewHolder extends RecyclerView.ViewHolder {

    final FragmentProfitAdapter adapter;
    public ImageView image;
    public TextView title;
    public TextView price;
    View container;

    FragmentProfitViewHolder(FragmentProfitAdapter fragmentProfitAdapter, View view) {
        super(view);
        this.adapter = fragmentProfitAdapter;
        image = ((ImageView) view.findViewById(R.id.image));
        title = ((TextView) view.findViewById(R.id.title));
        price = ((TextView) view.findViewById(R.id.price));
        container = view.findViewById(R.id.container);
    }

    public void bind(Fragment fragment, ProfitInfo profitInfo, int position) {
        AtomicBoolean hasImage = new AtomicBoolean(true);
        // With a URL, Picasso resizes to the adapter's square imageSize and shows the launcher
        // icon while loading and on error; with none, the icon is set directly and no request
        // starts.
        if (!TextUtils.isEmpty(profitInfo.imageUrl)) {
            Picasso.with(this.adapter.context).load(profitInfo.imageUrl).
                    resize(this.adapter.imageSize, this.adapter.imageSize).
                    placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(image, new FragmentProfitImageCallback(this, hasImage));
        } else {
            image.setImageResource(R.mipmap.ic_launcher);
        }
        title.setText(profitInfo.name);
        // A null or empty money string shows as "￥0"; otherwise the value follows the yen sign
        // unformatted, e.g. "12.5" becomes "￥12.5".
        if (TextUtils.isEmpty(profitInfo.money)) {
            price.setText("￥0");
            return;
        }
        price.setText("￥" + profitInfo.money);
    }
}

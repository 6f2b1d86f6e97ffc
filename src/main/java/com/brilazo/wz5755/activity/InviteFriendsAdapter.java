/*
 * List adapter over InviteFriendsActivity.shareItems, whose size gives the row count. Each row is
 * inflated once from item_layout_share and then reused through a view holder kept as the view's
 * tag. Every bind sets the item's title and icon and attaches a fresh
 * InviteFriendsItemClickListener that carries the row position.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;

class InviteFriendsAdapter extends BaseAdapter {
    InviteFriendsAdapter(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.shareItems.size();
    }

    /**
     * getItem returns null and getItemId returns 0. Rows look up their data by position in
     * shareItems instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteFriendsViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity.context, R.layout.item_layout_share, null);
            holder = new InviteFriendsViewHolder(activity);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_share_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_share_item_text);
            holder.itemView = convertView;
            convertView.setTag(holder);
        } else
            holder = (InviteFriendsViewHolder) convertView.getTag();
        if (holder == null) {
            return convertView;
        } else {
            InviteFriendsItem item = (InviteFriendsItem) activity.shareItems.get(position);
            if (item != null)
                holder.titleView.setText(item.text);
            holder.iconView.setImageResource(item.imageResId);
            // A new listener is made on every bind because a recycled row may now show a different
            // position.
            holder.itemView.setOnClickListener(new InviteFriendsItemClickListener(this, position));
            return convertView;
        }
    }

    final InviteFriendsActivity activity;
}

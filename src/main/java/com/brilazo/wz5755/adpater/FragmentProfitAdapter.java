/*
 * Adapter for profit rankings shown inside a fragment: it inflates pro_item_get_profit rows, binds
 * each ProfitInfo through FragmentProfitViewHolder, and keeps a 40 dp image size in pixels for the
 * holders' Picasso resizes. The items list and getItem come from the HeaderFooterAdapter base.
 */
package com.brilazo.wz5755.adpater;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.ProfitInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;

public class FragmentProfitAdapter extends HeaderFooterAdapter {

    int imageSize;
    private Fragment fragment;

    public FragmentProfitAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment.getContext(), recyclerView);
        this.fragment = fragment;
        // Computed once per adapter instead of on every bind.
        this.imageSize = CommonUtils.dpToPx(this.context, 40.0f);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder() {
        View view = View.inflate(context, R.layout.pro_item_get_profit, null);
        return new FragmentProfitViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FragmentProfitViewHolder) {
            ProfitInfo profitInfo = (ProfitInfo) getItem(position);
            FragmentProfitViewHolder profitViewHolder = (FragmentProfitViewHolder) viewHolder;
            profitViewHolder.bind(this.fragment, profitInfo, position);
        }
    }

    @Override
    public void clearItems() {
        // The null check keeps clearing an adapter whose items were never set from throwing.
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // A recycled row cancels its pending Picasso request so a late image cannot land in a row
        // now showing another item, then falls back to the default icon.
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof FragmentProfitViewHolder) {
            FragmentProfitViewHolder fragmentProfitViewHolder = (FragmentProfitViewHolder) viewHolder;
            Picasso.with(this.context).cancelRequest(fragmentProfitViewHolder.image);
            fragmentProfitViewHolder.image.setImageResource(R.drawable.icon_image_default);
        }
    }
}

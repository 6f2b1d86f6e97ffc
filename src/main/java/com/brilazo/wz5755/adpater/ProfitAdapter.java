/*
 * Adapter for profit rows built from pro_item_profit layouts, binding each ProfitInfo through
 * ProfitViewHolder; imageSize holds 40 dp in pixels for the holders' image resizes.
 */
package com.brilazo.wz5755.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.ProfitInfo;
import com.brilazo.wz5755.util.CommonUtils;

public class ProfitAdapter extends HeaderFooterAdapter {

    /**
     * Field initializers run after super(...) returns, so context already holds whatever the base
     * constructor stored.
     */
    int imageSize = CommonUtils.dpToPx(context, 40f);

    public ProfitAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder() {
        View view = View.inflate(context, R.layout.pro_item_profit, null);
        return new ProfitViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProfitViewHolder) {
            ProfitInfo profitInfo = (ProfitInfo) getItem(position);
            ProfitViewHolder profitViewHolder = (ProfitViewHolder) viewHolder;
            profitViewHolder.bind(profitInfo, position);
        }
    }

}

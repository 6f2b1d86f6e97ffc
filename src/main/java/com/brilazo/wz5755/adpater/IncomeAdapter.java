/*
 * Adapter for income records that inflates pro_item_income rows into IncomeViewHolder and binds
 * each IncomeInfo by position; header, footer and item storage come from HeaderFooterAdapter.
 */
package com.brilazo.wz5755.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.IncomeInfo;

public class IncomeAdapter extends HeaderFooterAdapter {
    public IncomeAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder() {
        View view = View.inflate(context, R.layout.pro_item_income, null);
        return new IncomeViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only IncomeViewHolder instances are bound; any other holder passed in is left as it is.
        if (viewHolder instanceof IncomeViewHolder) {
            IncomeInfo incomeInfo = (IncomeInfo) this.getItem(position);
            ((IncomeViewHolder) viewHolder).bind(incomeInfo);
        }
    }


}

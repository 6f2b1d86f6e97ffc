/*
 * Adapter for withdrawal history rows that inflates pro_item_withdraw layouts into
 * WithdrawViewHolder and binds each IncomeInfo at its position; storage, header and footer
 * behavior come from HeaderFooterAdapter.
 */
package com.brilazo.wz5755.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.IncomeInfo;

public class WithdrawAdapter extends HeaderFooterAdapter {
    public WithdrawAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder() {
        View view = View.inflate(context, R.layout.pro_item_withdraw,null);
        return new WithdrawViewHolder(this,view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only WithdrawViewHolder instances are bound; any other holder passed in is left as it
        // is.
        if (viewHolder instanceof WithdrawViewHolder) {
            IncomeInfo incomeInfo = (IncomeInfo) getItem(position);
            ((WithdrawViewHolder) viewHolder).bind(incomeInfo);
        }
    }
}

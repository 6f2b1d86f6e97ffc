/*
 * Row holder for withdrawal records: bind writes a type label, the amount after a yen sign and the
 * record time into views looked up once in the constructor.
 */
package com.brilazo.wz5755.adpater;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.IncomeInfo;

class WithdrawViewHolder extends RecyclerView.ViewHolder {
    final WithdrawAdapter adapter;

    TextView type;
    TextView amount;
    TextView date;

    public WithdrawViewHolder(WithdrawAdapter withdrawAdapter, View view) {
        super(view);
        this.adapter = withdrawAdapter;
        type = (TextView) view.findViewById(R.id.type);
        amount = (TextView) view.findViewById(R.id.amount);
        date = (TextView) view.findViewById(R.id.date);
    }

    public void bind(IncomeInfo incomeInfo) {
        // For kind 1 with a target, the label names the channel: "alipay" and "weixin" get their
        // own labels and any other non-empty target gets the bank label; kind 1 without a target
        // and every other kind show the record's title.
        if (incomeInfo.kind == 1) {
            if (!TextUtils.isEmpty(incomeInfo.target)) {
                if ("alipay".equals(incomeInfo.target)) {
                    type.setText("提现到支付宝");
                } else if ("weixin".equals(incomeInfo.target)) {
                    type.setText("提现到微信");
                } else {
                    type.setText("提现到银行");
                }
            } else {
                type.setText(incomeInfo.title);
            }
        } else {
            type.setText(incomeInfo.title);
        }
        amount.setText("￥" + incomeInfo.amount);
        date.setText(incomeInfo.time);
    }
}

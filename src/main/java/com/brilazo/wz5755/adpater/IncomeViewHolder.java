/*
 * Row holder for an income record: it finds the amount, time and status views once, and bind
 * writes a status label chosen by the record's kind, the amount after a yen sign and the time as
 * given.
 */
package com.brilazo.wz5755.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.member.IncomeInfo;

class IncomeViewHolder extends RecyclerView.ViewHolder {


    final IncomeAdapter adapter;
    TextView amount;
    TextView time;
    TextView status;

    public IncomeViewHolder(IncomeAdapter incomeAdapter, View view) {
        super(view);
        this.adapter = incomeAdapter;
        amount = (TextView) view.findViewById(R.id.amount);
        time = (TextView) view.findViewById(R.id.time);
        status = (TextView) view.findViewById(R.id.status);
    }


    public void bind(IncomeInfo incomeInfo) {
        String statusText = "";
        // Only kind 2 marks the status view selected; kinds 4, 5 and 6 get their own labels, and
        // any other kind, such as 0 or 1, gets the default label with selection cleared.
        switch (incomeInfo.kind) {
            case 2:
                statusText = "处理成功";
                status.setSelected(true);
                break;
            case 4:
                statusText = "取消了";
                status.setSelected(false);
                break;
            case 5:
                statusText = "失败了";
                status.setSelected(false);
                break;
            case 6:
                statusText = "进行中";
                status.setSelected(false);
                break;
            default:
                statusText = "正在处理";
                status.setSelected(false);
                break;
        }
        status.setText(statusText);
        amount.setText("￥" + incomeInfo.amount);
        time.setText(incomeInfo.time);
    }
}

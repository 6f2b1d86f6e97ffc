/*
 * Plain holder that marks the header row; adapters check for it by type.
 */
package com.brilazo.wz5755.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}

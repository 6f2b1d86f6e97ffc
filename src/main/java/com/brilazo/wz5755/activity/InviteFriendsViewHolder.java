package com.brilazo.wz5755.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class InviteFriendsViewHolder {
    InviteFriendsViewHolder(InviteFriendsActivity frdac) {
        this.activity = frdac;
    }

    View itemView;
    TextView titleView;
    ImageView iconView;
    final InviteFriendsActivity activity;
}

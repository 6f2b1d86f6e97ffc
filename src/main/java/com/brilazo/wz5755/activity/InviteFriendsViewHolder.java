/*
 * View holder that InviteFriendsAdapter stores as a row's tag. It keeps the row view, its title
 * and its icon, so a rebind skips the lookups.
 */
package com.brilazo.wz5755.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class InviteFriendsViewHolder {
    InviteFriendsViewHolder(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    View itemView;
    TextView titleView;
    ImageView iconView;
    final InviteFriendsActivity activity;
}

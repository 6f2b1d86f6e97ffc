/*
 * Row click listener that passes its fixed row position, captured at bind time, to the adapter's
 * InviteFriendsActivity through onItemSelected.
 */
package com.brilazo.wz5755.activity;

import android.view.View;

class InviteFriendsItemClickListener implements View.OnClickListener {
    InviteFriendsItemClickListener(InviteFriendsAdapter adapter, int index) {
        this.adapter = adapter;
        position = index;

    }

    @Override
    public void onClick(View v) {
        adapter.activity.onItemSelected(position);
    }

    final InviteFriendsAdapter adapter;
    final int position;
}

/*
 * Holds one share entry for InviteFriendsAdapter: the title text and the drawable resource id
 * shown as its icon.
 */
package com.brilazo.wz5755.activity;

class InviteFriendsItem {
    InviteFriendsItem(InviteFriendsActivity activity, String title, int res) {
        this.activity = activity;
        imageResId = res;
        text = title;
    }

    final InviteFriendsActivity activity;
    int imageResId;
    String text;
}

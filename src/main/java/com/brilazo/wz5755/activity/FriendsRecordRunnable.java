/*
 * Carries one response body and its reload flag to the activity's handleResponse, so that parsing
 * runs on a pool thread instead of the HTTP callback thread.
 */
package com.brilazo.wz5755.activity;

class FriendsRecordRunnable implements Runnable {
    String json;
    boolean reload;
    final FriendsRecordActivity activity;

    public FriendsRecordRunnable(FriendsRecordActivity friendsRecordActivity, String json, boolean reload) {
        this.activity = friendsRecordActivity;
        this.json = json;
        this.reload = reload;
    }

    @Override
    public void run() {
        this.activity.handleResponse(this.json, this.reload);
    }
}

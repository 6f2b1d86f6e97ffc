/*
 * Runnable that holds a response body and a reload flag, so that InComInfoActivity.handleResponse
 * runs later on whichever thread executes it.
 */
package com.brilazo.wz5755.activity;

class InComInfoDataTask implements Runnable {
    final InComInfoActivity activity;
    String json;
    boolean reload;

    public InComInfoDataTask(InComInfoActivity activity, String json, boolean reload) {
        this.activity = activity;
        this.json = json;
        this.reload = reload;
    }

    @Override
    public void run() {
        activity.handleResponse(json, reload);
    }
}

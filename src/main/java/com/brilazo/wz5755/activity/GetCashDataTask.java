/*
 * Runnable that holds a response body and a reload flag, so that
 * GetCashProgrssActivity.handleResponse runs later on whichever thread executes it.
 */
package com.brilazo.wz5755.activity;

class GetCashDataTask implements Runnable {
    final GetCashProgrssActivity activity;
    String json;
    boolean reload;

    public GetCashDataTask(GetCashProgrssActivity activity, String json, boolean reload) {
        this.activity = activity;
        this.json = json;
        this.reload = reload;
    }

    @Override
    public void run() {
        activity.handleResponse(json, reload);
    }
}

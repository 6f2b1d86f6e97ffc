package com.brilazo.wz5755.activity;

class InComInfoDataTask implements Runnable {
    final InComInfoActivity activity;
    String json;
    boolean showLoading;

    public InComInfoDataTask(InComInfoActivity txActivity, String js, boolean flag) {
        activity = txActivity;
        json = js;
        showLoading = flag;
    }

    @Override
    public void run() {
        activity.handleResponse(json, showLoading);
    }
}

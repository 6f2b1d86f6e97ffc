package com.brilazo.wz5755.activity;

class GetCashDataTask implements Runnable {
    final GetCashProgrssActivity activity;
    String json;
    boolean showLoading;

    public GetCashDataTask(GetCashProgrssActivity tx, String js, boolean flag) {
        activity = tx;
        json = js;
        showLoading = flag;
    }

    @Override
    public void run() {
        activity.handleResponse(json, showLoading);
    }
}

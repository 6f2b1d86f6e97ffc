/*
 * Runnable that calls activity.parseSignInfo on a stored JSON string; SignStatusResponseHandler
 * submits it to its thread pool.
 */
package com.brilazo.wz5755.activity;

public class SignUiRunnable implements Runnable {
    final SignActivity activity;
    String json;

    public SignUiRunnable(SignActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        activity.parseSignInfo(json);
    }
}

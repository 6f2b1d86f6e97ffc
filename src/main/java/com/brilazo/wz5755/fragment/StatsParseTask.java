/*
 * Parses the profile statistics response off the main thread and reports back through the
 * fragment's handler as message 11. TreeResponseHandler submits it to the thread pool, and
 * MineFragmentHandler applies the result to the views.
 */
package com.brilazo.wz5755.fragment;

import android.os.Message;

import com.brilazo.wz5755.session.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

class StatsParseTask implements Runnable {
    final MineFragment fragment;
    public String json;

    public StatsParseTask(MineFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jso = new JSONObject(json);
            // Both status and code must be present, or getBoolean/getInt throw and the catch path
            // sends an empty message. When status is false, only code 10002 has an effect: it logs
            // out and asks for a relogin. Any other code sends no message, so the screen keeps its
            // current text.
            boolean status = jso.getBoolean("status");
            int code = jso.getInt("code");
            if (status) {
                JSONObject data = jso.getJSONObject("data");
                ProfileStats userStats = new ProfileStats(fragment);
                userStats.readCount = data.getInt("readCount");
                userStats.shareCount = data.getInt("shareCount");
                // Key names differ in case from the field names ("todayincome", "normal"); each
                // must be present or the whole parse fails.
                userStats.todayIncome = data.getDouble("todayincome");
                userStats.amount = data.getDouble("amount");
                userStats.normalIncome = data.getDouble("normal");
                Message message = Message.obtain(fragment.handler, 11, userStats);
                fragment.handler.sendMessage(message);
            } else {
                if (code == 10002) {
                    AccountManager.logout(fragment.context);
                    AccountManager.sendReloginBroadcast(fragment.context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Sending with no payload makes the handler take its null path, showing placeholders
            // only if nothing has loaded yet.
            fragment.handler.sendEmptyMessage(11);
        }
    }

}

/*
 * Parses the ad JSON on a pool thread. If the image it names is not cached yet, it records the
 * expiry value and asks UploadServer.downloadAd to fetch the image.
 */
package com.brilazo.wz5755.server;

import android.text.TextUtils;

import com.brilazo.wz5755.util.PrefsStore;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class AdDataTask implements Runnable {

    final UploadServer server;
    String json;

    AdDataTask(UploadServer server, String json) {
        this.server = server;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                // getString throws when "pic" or "expireday" is missing, so the code falls into
                // the catch and nothing is stored or downloaded.
                String pic = jo.getString("pic");
                String expireday = jo.getString("expireday");
                if (!TextUtils.isEmpty(pic)) {
                    // This path must match the one built in UploadServer.downloadAd: a "start"
                    // folder beside the cache directory, with the name taken from the URL's hash.
                    // That match is what makes an image that is already downloaded get skipped.
                    String dir = server.getCacheDir().getParent() + "/start" + File.separator;
                    String adPath = dir + "ad_" + pic.hashCode() + ".temp";
                    if (!new File(adPath).exists()) {
                        PrefsStore.setAdTime(server.getBaseContext(), expireday);
                        server.downloadAd(pic);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

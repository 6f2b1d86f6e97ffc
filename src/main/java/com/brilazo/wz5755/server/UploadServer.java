/*
 * A started Service that handles three intent actions on the main thread and leaves the rest of
 * the work to async HTTP callbacks. The share and read actions encrypt their payload with the
 * device id and post it. The read path also merges in the stored failed batch, which
 * UploadResultHandler later clears or saves again. The ad action fetches metadata; its handler
 * runs AdDataTask on a pool thread, and that task calls back into downloadAd.
 */
package com.brilazo.wz5755.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UploadServer extends Service {

    public static String ACTION_SHARE_DATA = "com.brilazo.wz5755.upload.share.data";
    public static String ACTION_READ_DATA = "com.brilazo.wz5755.upload.read.data";
    public static String ACTION_AD_DATA = "com.brilazo.wz5755.down.ad.data";

    /**
     * The handler classes in this package log under this tag.
     */
    public String TAG = getClass().getSimpleName();

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        String actionStr = intent.getAction();
        if (!TextUtils.isEmpty(actionStr)) {
            if (actionStr.equals(ACTION_SHARE_DATA)) {
                String articleId = intent.getStringExtra("_id");
                String url = intent.getStringExtra("_url");
                RequestParams params = new RequestParams();
                String imei = CommonUtils.getDeviceId(getBaseContext());
                // The same device id is sent in clear as "imei" and also used as the encryption
                // key for the article id and URL.
                params.put("aid", CryptoUtil.encrypt(imei, articleId));
                params.put("url", CryptoUtil.encrypt(imei, url));
                params.put("imei", imei);
                HttpHelper.post(getBaseContext(), HttpUtil.shareInsertAltUrl, params, new ShareResultHandler(this));
            } else if (actionStr.equals(ACTION_READ_DATA)) {
                ArrayList<String> readIds = intent.getStringArrayListExtra("_data");
                if (readIds != null && !readIds.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    // The ids are joined with commas and no trailing comma, then the stored failed
                    // batch is appended, e.g. ["5","8"] with stored "2" gives "5,8,2".
                    for (int i = 0; i < readIds.size(); i++) {
                        if (i == readIds.size() - 1) {
                            sb.append("" + readIds.get(i));
                        } else {
                            sb.append(readIds.get(i) + ",");
                        }
                    }
                    Log.e(TAG, "tree this is sb toSting:" + sb.toString());
                    String oldHis = PrefsStore.getFailedRead(getBaseContext());
                    if (!TextUtils.isEmpty(oldHis)) {
                        Log.e(TAG, "tree this is old his :" + oldHis);
                        sb.append("," + oldHis);
                    }
                    String imei = CommonUtils.getDeviceId(getBaseContext());
                    final RequestParams params = new RequestParams();
                    params.put("aid", CryptoUtil.encrypt(imei, sb.toString()));
                    params.put("imei", imei);
                    // The handler gets the unencrypted merged string so it can store that string
                    // for a retry if the upload fails.
                    HttpHelper.post(getBaseContext(), HttpUtil.articleReadUrl, params, new UploadResultHandler(this, sb.toString()));
                }
            } else if (actionStr.equals(ACTION_AD_DATA)) {
                // AdDataHandler takes over from here, and downloadAd is reached later from
                // AdDataTask on a pool thread.
                HttpHelper.get(HttpUtil.moreAdUrl, new AdDataHandler(this));
            }
        }
    }

    /**
     * Runs on a pool thread through AdDataTask and blocks while downloading. The file path follows
     * the same scheme AdDataTask checks, so a cached image is not fetched again. The absolute path
     * is stored in preferences only when the download reports success and the file exists; an
     * IOException leaves the stored path unchanged.
     */
    void downloadAd(String pic) {
        if (!TextUtils.isEmpty(pic)) {
            final String dir = getCacheDir().getParent() + "/start" + File.separator;
            String adPath = dir + "ad_" + pic.hashCode() + ".temp";
            File adFile = new File(adPath);
            // Creates the "start" folder before writing; this does nothing if the folder already
            // exists.
            adFile.getParentFile().mkdirs();
            boolean downloaded = false;
            try {
                downloaded = HttpUtil.downloadFile(getBaseContext(), pic, adFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (downloaded && adFile.exists()) {
                PrefsStore.setAdPath(getBaseContext(), adFile.getAbsolutePath());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

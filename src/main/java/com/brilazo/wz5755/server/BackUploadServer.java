/*
 * An IntentService that posts share and read events synchronously on its worker thread. A share
 * intent sends the article id and URL as a form. A read intent joins its ids with commas, appends
 * any batch that failed earlier, and posts the result. If the post fails, the whole merged string
 * is saved through setFailedRead so the next read intent sends it again; if it succeeds, the saved
 * batch is cleared.
 */
package com.brilazo.wz5755.server;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackUploadServer extends IntentService {

    public static String ACTION_SHARE_DATA = "com.brilazo.wz5755.upload.share.data";
    public static String ACTION_READ_DATA = "com.brilazo.wz5755.upload.read.data";

    public String TAG = getClass().getSimpleName();

    public BackUploadServer() {
        super("upload");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        String actionStr = intent.getAction();
        if (actionStr.equals(ACTION_SHARE_DATA)) {
            String articleId = (String) intent.getSerializableExtra("_id");
            String url = (String) intent.getSerializableExtra("_url");
            Map<String, String> map = new HashMap<>();
            map.put("aid", articleId);
            map.put("url", url);
            HttpUtil.postForm(HttpUtil.articleGetShareUrl, map);
        } else if (actionStr.equals(ACTION_READ_DATA)) {
            ArrayList<String> readIds = intent.getStringArrayListExtra("_data");
            if (readIds != null && !readIds.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                // Every id except the last is followed by a comma, so there is no trailing comma,
                // e.g. [7, 9, 12] gives "7,9,12".
                for (int i = 0; i < readIds.size(); i++) {
                    if (i == readIds.size() - 1) {
                        sb.append("" + readIds.get(i));
                    } else {
                        sb.append(readIds.get(i) + ",");
                    }
                }
                Log.e(TAG, "tree this is sb toSting:" + sb.toString());
                String oldHis = PrefsStore.getFailedRead(getBaseContext());
                // The stored failed batch was built the same way, so adding it after a comma keeps
                // one flat list, e.g. "7,9" plus stored "3,4" gives "7,9,3,4".
                if (!TextUtils.isEmpty(oldHis)) {
                    Log.e(TAG, "tree this is old his :" + oldHis);
                    sb.append("," + oldHis);
                }
                Map<String, String> map = new HashMap<>();
                map.put("aid", sb.toString());
                // The saved string already includes the older batch, so ids from earlier failures
                // are carried forward, not lost. Clearing on success keeps those ids from being
                // sent twice.
                if (!HttpUtil.postForm(HttpUtil.articleGetReadUrl, map)) {
                    PrefsStore.setFailedRead(getBaseContext(), sb.toString());
                    Log.e(TAG, "tree this is 上传失败 保存");
                } else {
                    Log.e(TAG, "tree this is 上传成功");
                    PrefsStore.clearFailed(getBaseContext());
                }
            }
        }
    }
}

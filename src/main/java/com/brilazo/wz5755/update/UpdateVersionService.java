/*
 * A started service that checks a remote version record and downloads a newer APK, reporting
 * through notifications and broadcasts. Each intent selects a check or a download. Checks run as
 * CheckVersionTask on the AsyncTask pool, and downloads run as DownloadTask on a plain thread.
 * Both post Messages to UpdateHandler, which updates notifications and sends broadcasts on the
 * main thread. The worker threads and the handler share the downloading flag and
 * notificationBuilder. The flag blocks a second download intent and stops a finished check from
 * ending the service during a download.
 */
package com.brilazo.wz5755.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brilazo.wz5755.config.HttpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionService extends Service {

    public static String TAG = UpdateVersionService.class.getSimpleName();
    //超时时间
    private static int TIMEOUT_MS = 5000;
    //后台下载最大缓存
    private static int BUFF_SIZE = 10 * 1024;
    private static final int MSG_PROGRESS = 273;
    private static final int MSG_FINISHED = 274;
    private static final int MSG_ERROR = 275;
    private static final int MSG_CHECK_DONE = 276;
    /**
     * Created without an explicit looper while the service is constructed on the main thread, so
     * handleMessage runs there.
     */
    Handler handler = new UpdateHandler(this);
    /**
     * Set in onCreate; the tasks and the handler read it, and every command arrives after
     * onCreate.
     */
    Context context;
    NotificationCompat.Builder notificationBuilder;
    boolean downloading = false;
    private String dataDir;

    public UpdateVersionService() {
        dataDir = Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }

    /**
     * The URL travels in the message so the failure notification can offer to download it again.
     */
    private void postErrorMessage(String url) {
        Message m = new Message();
        m.what = MSG_ERROR;
        m.obj = url;
        handler.sendMessage(m);
    }

    /***
     * 获取版本信息文件
     */
    public UpdateInfo fetchVersionInfo(String url) {

        // Reads the whole response as GB2312 text, keeping the line breaks, and parses it into an
        // UpdateInfo. It returns null for an empty url, a failed connection, bad JSON or any I/O
        // error, and checkAndNotify treats null as no update.
        UpdateInfo uInfo = null;
        if (!TextUtils.isEmpty(url)) {
            InputStream is = openStream(url);
            if (is != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gb2312"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    String json = sb.toString();
                    Log.e(TAG, "tree this is json:" + json);
                    uInfo = UpdateInfo.fromJson(new JSONObject(json));
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uInfo;
    }

    /**
     * Runs on the CheckVersionTask background thread and does nothing without Wi-Fi. Otherwise it
     * always broadcasts the find_new_version action with "_type". "_info" is attached only when
     * the remote versionCode is higher than the installed one, e.g. remote 12 against installed
     * 11, so receivers can tell by its presence whether an update exists.
     */
    public void checkAndNotify(int type) {
        if (HttpUtil.isWifiAvailable(context)) {
            UpdateInfo uInfo = fetchVersionInfo(HttpUtil.versionUrl);
            if (uInfo != null) {
                // If the package lookup fails, the installed code stays 1, so any remote
                // versionCode above 1 counts as newer.
                int currentCode = 1;
                try {
                    currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (uInfo.versionCode > currentCode) {
                    Intent intent = new Intent("com.brilazo.wz5755.find_new_version");
                    intent.putExtra("_type", type);
                    intent.putExtra("_info", uInfo);
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.brilazo.wz5755.find_new_version");
                    intent.putExtra("_type", type);
                    context.sendBroadcast(intent);
                    // An explicit version-check intent defaults to type 1. For any other type, a
                    // check that finds nothing asks the handler to stop the service, and the
                    // handler still keeps it running if a download is active.
                    if (type != 1) {
                        handler.sendEmptyMessage(MSG_CHECK_DONE);
                    }
                }
            } else {
                Intent intent = new Intent("com.brilazo.wz5755.find_new_version");
                intent.putExtra("_type", type);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Any progress below 100 becomes MSG_PROGRESS with the percent in arg1. 100 or more becomes
     * MSG_FINISHED, with the file path in obj and the foreground flag in arg2 as 1 or 0;
     * UpdateHandler turns that flag into the "_type" extra.
     */
    public void postDownloadState(int progress, String path, boolean isShow) {
        Message m = new Message();
        if (progress < 100) {
            m.arg1 = progress;
            m.what = MSG_PROGRESS;
        } else {
            m.what = MSG_FINISHED;
            m.arg2 = isShow ? 1 : 0;
            m.obj = path;
        }
        handler.sendMessage(m);
    }

    public void startDownload(UpdateInfo info) {
        // Starts a new thread on every call. The download-action branch checks downloading before
        // calling this, and DownloadTask sets the flag once it runs.
        new Thread(new DownloadTask(this, info)).start();
    }

    public void startUpdateCheck(boolean fromUser, int type) {
        CheckVersionTask task = new CheckVersionTask(this, fromUser);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From HONEYCOMB on, plain execute() runs tasks one at a time, so the pool executor
            // lets the check run next to other AsyncTasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Synchronized on the service, so only one call writes at a time. Bytes stream into "file"
     * plus "_temp", and only a completed rename returns true. Progress is posted at most every 500
     * ms, and only for update downloads with progress enabled and a known length. With the
     * foreground flag set, the percent is also broadcast. A non-200 response or any exception
     * posts MSG_ERROR with the URL.
     */
    public synchronized boolean downloadFile(String path, String file, boolean isUpdate, boolean isShowPro, boolean showForeGround) {
        String tempPath = file + "_temp";
        boolean res = false;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // This is -1 when the server sends no length, which turns off progress reporting and
            // the length check below.
            long max = conn.getContentLength();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                File temp = new File(tempPath);
                temp.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(temp);
                byte[] buffer = new byte[BUFF_SIZE];
                int len = 0;
                int sum = 0;
                // currentTime starts at 0, so the first chunk always passes the 500 ms check.
                long currentTime = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    sum += len;
                    long newTime = System.currentTimeMillis();
                    if (isUpdate && isShowPro && max > 0 && (newTime - currentTime) > 500) {
                        // Multiplying by 100L keeps the product in long: with an int product,
                        // 30,000,000 bytes times 100 would overflow. For example, 3,000,000 of
                        // 6,000,000 bytes gives 300,000,000 / 6,000,000 = 50.
                        int progress = (int) (sum * 100L / max);
                        currentTime = newTime;
                        postDownloadState(progress, "", showForeGround);
                        if (showForeGround) {
                            Intent intent = new Intent("com.brilazo.wz5755.progress");
                            intent.putExtra("_pro", progress);
                            sendBroadcast(intent);
                        }
                        Log.e(TAG, "tree this is pro:" + progress);
                    }
                }
                fos.close();
                is.close();
                File downloadedFile = new File(tempPath);
                // The temp file is renamed only when its size equals Content-Length or no length
                // was sent. For example, max 5,242,880 with 4,000,000 bytes on disk fails the
                // check, so a short transfer never gets the final name.
                if (max < 0 || downloadedFile.length() == max) {
                    res = downloadedFile.renameTo(new File(file));
                    if (isUpdate && isShowPro) {
                        postDownloadState(100, file, showForeGround);
                    }
                } else {
                    if (isUpdate && isShowPro) {
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        postErrorMessage(path);
                    }
                }
            } else {
                postErrorMessage(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postErrorMessage(path);
        }
        return res;
    }

    /**
     * Follows redirects and uses the same timeouts. For an error status, getInputStream throws, so
     * this returns null just as it does for a failed connection.
     */
    public InputStream openStream(String uri) {
        InputStream is = null;
        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            is = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getBaseContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String actionStr = intent.getAction();
            if (actionStr.equals("com_brilazo_wz5755_check_databases_and_action")) {
                // A database check runs with type -1, so a check that finds nothing lets the
                // handler stop the service.
                startUpdateCheck(false, -1);
            } else if (actionStr.equals("com_brilazo_wz5755_check_app_version_action")) {
                int type = intent.getIntExtra("_type", 1);
                CheckVersionTask task = new CheckVersionTask(this, true, type);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            } else if (actionStr.equals("com.brilazo.wz5755.down.action")) {
                UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("_info");
                // A download intent that arrives while one is running is ignored.
                if (info != null && !downloading) {
                    startDownload(info);
                }
            } else if (actionStr.equals("com_brilazo_wz5755.redown.action")) {
                String url = intent.getStringExtra("_url");
                if (!TextUtils.isEmpty(url)) {
                    // The redownload action builds an UpdateInfo with only downloadUrl set, from
                    // the URL carried by the failure notification.
                    UpdateInfo info = new UpdateInfo();
                    info.downloadUrl = url;
                    startDownload(info);
                }
            }
        }
        // If the process is killed, the service is not recreated until a new intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the main thread: shows download progress and hands the result to the screens.
     */
    static class UpdateHandler extends Handler {
        final UpdateVersionService service;

        UpdateHandler(UpdateVersionService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_FINISHED, MSG_ERROR and MSG_CHECK_DONE are the only places where downloading and
            // notificationBuilder change on the main thread.
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The builder is created on the first progress message of a download and
                    // reused until MSG_FINISHED or MSG_ERROR clears it, so the next download
                    // starts with a fresh builder.
                    if (service.notificationBuilder == null) {
                        service.notificationBuilder = NotificationHelper.createNotificationBuilder(service.context);
                    }
                    NotificationHelper.updateProgressNotification(service.context, service.notificationBuilder, msg.arg1);
                    break;
                case MSG_FINISHED: {
                    service.downloading = false;
                    service.notificationBuilder = null;
                    String path = (String) msg.obj;
                    NotificationHelper.showResultNotification(service.context, 0, path);
                    Intent intent = new Intent("com.brilazo.wz5755install_new_version");
                    intent.putExtra("_path", path);
                    // arg2 carries the downloadFile foreground flag, so "_type" is 1 only for
                    // downloads run with that flag.
                    if (msg.arg2 == 1) {
                        intent.putExtra("_type", 1);
                    }
                    service.sendBroadcast(intent);
                    break;
                }
                case MSG_ERROR:
                    service.downloading = false;
                    service.notificationBuilder = null;
                    NotificationHelper.showResultNotification(service.context, 1, (String) msg.obj);
                    // no "_path": the screens close their progress dialogs
                    service.sendBroadcast(new Intent("com.brilazo.wz5755install_new_version"));
                    break;
                case MSG_CHECK_DONE:
                    // A check that finds nothing does not stop the service while a download from
                    // another intent is still running.
                    if (!service.downloading) {
                        service.stopSelf();
                    }
                    break;
            }
        }
    }

    /**
     * Downloads the APK to external storage, where the package installer can read it.
     */
    static class DownloadTask implements Runnable {
        final UpdateVersionService service;
        final UpdateInfo info;

        DownloadTask(UpdateVersionService service, UpdateInfo info) {
            this.service = service;
            this.info = info;
        }

        @Override
        public void run() {
            // Sets downloading before the blocking call and clears it here only on a false result.
            // On success, the handler clears it when MSG_FINISHED arrives.
            service.downloading = true;
            // The name comes from the URL's hash under HttpUtil.appDirPath, so downloading the
            // same URL again writes to the same file.
            String file = HttpUtil.appDirPath + "update_" + info.downloadUrl.hashCode() + ".apk";
            if (!service.downloadFile(info.downloadUrl, file, true, true, info.force)) {
                service.downloading = false;
            }
        }
    }

    /**
     * Fetches the version record off the main thread.
     */
    static class CheckVersionTask extends AsyncTask<Void, Void, Void> {
        final UpdateVersionService service;
        final int type;

        CheckVersionTask(UpdateVersionService service, boolean fromUser) {
            this(service, fromUser, -1);
        }

        CheckVersionTask(UpdateVersionService service, boolean fromUser, int type) {
            this.service = service;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The two-argument constructor passes type -1 here.
            service.checkAndNotify(type);
            return null;
        }
    }
}

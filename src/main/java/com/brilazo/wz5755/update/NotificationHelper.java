/*
 * Builds and posts the status-bar notifications for the app-update download run by
 * UpdateVersionService. Progress and result notifications share one id, the hash of
 * HttpUtil.versionUrl, so each post replaces the previous one in place. One builder is created per
 * download and reused for every progress update. The result notification either opens the package
 * installer on the downloaded file or restarts the download through UpdateVersionService. Branches
 * on the SDK level use a custom view or an explicit large icon on older platforms.
 */
package com.brilazo.wz5755.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.brilazo.wz5755.MainActivity;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;

import java.io.File;

public class NotificationHelper {

    /**
     * Returns the builder that UpdateVersionService keeps for one download's progress
     * notifications; tapping it opens MainActivity. Below HONEYCOMB it builds a plain
     * auto-cancelling builder. Otherwise buildNotification adds the title and, below LOLLIPOP, a
     * large icon decoded from the same download drawable.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        NotificationCompat.Builder builder = null;
        Intent intent = new Intent(context, MainActivity.class);
        // With FLAG_UPDATE_CURRENT and request code 0, later calls update the same pending intent
        // instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            createManagerNotification(context);
            builder = new NotificationCompat.Builder(context);
            builder.setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                    .setOngoing(false) // ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                    .setAutoCancel(true) //当点击通知后自动消失
                    .setSmallIcon(android.R.drawable.stat_sys_download);
        } else {
            Resources res = context.getResources();
            final int smallIconId = android.R.drawable.stat_sys_download;
            Bitmap largeIcon = BitmapFactory.decodeResource(res, smallIconId);
            builder = buildNotification(context, smallIconId, largeIcon, contentIntent);
        }
        return builder;
    }

    static NotificationCompat.Builder buildNotification(Context context, int resId, Bitmap bitmap, PendingIntent pendingIntent) {

        // The notification is titled with the download-version string, has no ticker, is neither
        // auto-cancelled nor ongoing, and stays until the result notification replaces it or the
        // user dismisses it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getText(R.string.download_version))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(resId)
                .setContentIntent(pendingIntent)
                .setTicker(null)
                .setAutoCancel(false)
                .setOngoing(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_download));
        }
        return builder;
    }


    // 结果通知
    public static void showResultNotification(Context context, int type, String data) {
        // Replaces the progress notification with the outcome, under the same id. Type 0 means
        // success, and data is the APK path; tapping launches the installer on that file. Any
        // other type means failure, and data is the download URL; tapping starts
        // UpdateVersionService with the redownload action, which fetches that URL again. Type -1
        // keeps the notification after a tap, while other types auto-cancel. UpdateHandler sends 0
        // and 1.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notificationManager.cancel(HttpUtil.versionUrl.hashCode());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (type == -1) {
            builder.setAutoCancel(false);
        } else {
            builder.setAutoCancel(true);
        }
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        String title = context.getResources().getString(R.string.app_name);
        String content = "";
        PendingIntent pendingIntent;
        if (type == 0) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            content = context.getResources().getString(R.string.intent_download);
            // The APK path becomes a file URI with the package-archive MIME type, so the view
            // intent resolves to the system package installer.
            Uri uri = Uri.fromFile(new File(data));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(context, UpdateVersionService.class);
            // This action string and the "_url" extra must match the redownload branch in
            // UpdateVersionService.onStartCommand.
            intent.setAction("com_brilazo_wz5755.redown.action");
            intent.putExtra("target", "re_download");
            intent.putExtra("_url", data);
            content = context.getResources().getString(R.string.intent_refail);
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(HttpUtil.versionUrl.hashCode(), builder.build());
    }

    /**
     * 更新通知栏进度条
     *
     * @param context   应用上下文
     * @param builder   notification builder
     * @param blockSize 显示进度通知
     */
    public static void updateProgressNotification(Context context, NotificationCompat.Builder builder, int blockSize) {
        // blockSize is a percent drawn against a fixed maximum of 100, e.g. 42 fills 42 of 100.
        // Below HONEYCOMB the bar lives in a custom RemoteViews layout, set both through
        // setContent and directly on contentView; later platforms use the builder's own progress
        // bar. Each call posts again under the versionUrl hash id, replacing the previous state.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.custom_progress_notification_layout);
        view.setImageViewResource(R.id.notification_image, android.R.drawable.stat_sys_download);
        view.setTextViewText(R.id.notification_title, context.getResources().getText(R.string.download_version));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_download);
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setViewVisibility(R.id.notification_percent, View.GONE);
            view.setProgressBar(R.id.notification_progress, 100, blockSize, false);
            view.setViewVisibility(R.id.notification_progress, View.VISIBLE);
            builder.setContent(view);
            Notification notification = builder.build();
            notification.contentView = view;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(HttpUtil.versionUrl.hashCode(), notification);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_download));
            }
            builder.setProgress(100, blockSize, false);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(HttpUtil.versionUrl.hashCode(), builder.build());
        }
    }

    public static NotificationCompat.Builder createManagerNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("target", "down_manager");
        // Request code 1 keeps this pending intent apart from the request-code-0 intent in
        // createNotificationBuilder, so their extras do not overwrite each other.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                .setOngoing(false) // ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setAutoCancel(true) //当点击通知后自动消失
                .setSmallIcon(android.R.drawable.stat_sys_download);
        return builder;
    }
}

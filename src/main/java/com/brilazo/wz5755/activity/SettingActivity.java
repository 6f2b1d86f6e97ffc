/*
 * Runs a settings screen in which every row routes through one onClick switch on the view id.
 * Cache size is measured on a ThreadPoolManager worker when the screen opens, and cache clearing
 * also runs there. The update check starts UpdateVersionService and listens for its results with a
 * receiver that is registered in onCreate and unregistered in onDestroy. showUpdateDialog and the
 * check-update progress share the dialog field, and the showProgress dialogs share progressDialog,
 * so each new dialog first dismisses the previous one. Logout clears the local account, broadcasts
 * the change and then calls the logout URL.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout updateLayout;

    TextView cacheSizeText;
    private TextView versionText;
    private TextView helpText;
    private TextView feedbackText;
    private TextView shareText;
    private TextView rateText;
    private TextView aboutText;
    private TextView logoutText;

    /**
     * Registered in onCreate and unregistered in onDestroy; both must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private VersionBroadcastReceiver updateReceiver;

    public final int ACTION_UPDATE_CHECK = 1;
    public final int REQUEST_UPDATE = 2;
    public final int REQUEST_LOGOUT = 3;
    /**
     * Shared by the check-update progress view and the update prompt, so showUpdateDialog
     * dismisses the progress before showing itself.
     */
    AlertDialog dialog;
    /**
     * Created while the activity is constructed on the main thread, so the handler's messages run
     * on that thread.
     */
    Handler handler = new SettingHandler(SettingActivity.this);
    AlertDialog progressDialog = null;


    /**
     * Builds a close-style header titled with the settings label; the close button is found
     * through the activity's view tree.
     */
    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View actionBarLayout = View.inflate(context, R.layout.search_title_close, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        /**
         * 左边菜单图标
         */
        TextView titleText = (TextView) actionBarLayout.findViewById(R.id.txt_title);
        titleText.setText("设置");
        ImageView closeIcon = (ImageView) actionBarLayout.findViewById(R.id.img_menu);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, closeIcon, R.drawable.ic_clear_black_36dp, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.btn_back).setOnClickListener(new SettingCloseListener(SettingActivity.this));
    }


    /**
     * Launches for a result under the caller's request code, so the caller's onActivityResult sees
     * this screen's result.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a market: details URI for the app's package and offers it through a chooser. A
     * failure to launch is caught and shown as a toast instead of crashing.
     */
    public static void openMarket(Context context) {
        String addr = "market://details?id=" + "com.brilazo.wz5755";
        Uri uri = Uri.parse(addr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_tool_label)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.no_launcher_tool), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * updateInfo.force selects both the message and whether the dialog can be cancelled. With
     * force true, the update_language_zh message is shown and setCancelable(false) blocks back and
     * outside taps. With force false, the update_language_en message is shown and the dialog can
     * be dismissed.
     */
    void showUpdateDialog(UpdateInfo updateInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(R.string.check_update);
        /**
         * 设置内容
         */
        int messageId = updateInfo.force ? R.string.update_language_zh : R.string.update_language_en;
        builder.setMessage(messageId);
        /**
         * 设置确定按钮
         */
        builder.setPositiveButton(R.string.update_ok, new UpdateConfirmListener(SettingActivity.this, updateInfo));

        /**
         * 设置取消按钮
         */
        builder.setNegativeButton(R.string.update_cancel, new DismissDialogListener2(SettingActivity.this));
        /**
         * 创建提示框
         */
        dialog = builder.create();
        dialog.setCancelable(!updateInfo.force);

        dialog.show();
    }

    /**
     * Removes files under dir at every depth but leaves the directories themselves, including dir.
     * A path that is not a directory is deleted as a single file, and a missing path does nothing
     * because delete returns false.
     */
    public static void deleteRecursive(String dir) {

        File file = new File(dir);
        if (file.isDirectory()) {
            for (File subFile :
                    file.listFiles())
                if (subFile.isDirectory()) {
                    deleteRecursive(subFile.getAbsolutePath());
                } else {
                    subFile.delete();
                }
        } else {
            file.delete();
        }
    }

    private void initViews() {
        clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_layout_clear_cache);
        updateLayout = (RelativeLayout) findViewById(R.id.setting_layout_update);
        cacheSizeText = (TextView) findViewById(R.id.setting_txt_cache_num);
        versionText = (TextView) findViewById(R.id.setting_txt_update);
        helpText = (TextView) findViewById(R.id.setting_layout_help);
        feedbackText = (TextView) findViewById(R.id.setting_layout_feedback);
        shareText = (TextView) findViewById(R.id.setting_layout_recommend);
        rateText = (TextView) findViewById(R.id.setting_layout_rate);
        aboutText = (TextView) findViewById(R.id.setting_layout_about);
        logoutText = (TextView) findViewById(R.id.setting_layout_logout);
    }

    /**
     * Also fills in the version label and starts measuring the cache on a worker thread, because
     * getCacheSize walks directories and should not block the UI thread.
     */
    private void bindListeners() {
        clearCacheLayout.setOnClickListener(SettingActivity.this);
        updateLayout.setOnClickListener(SettingActivity.this);
        helpText.setOnClickListener(SettingActivity.this);
        feedbackText.setOnClickListener(SettingActivity.this);
        shareText.setOnClickListener(SettingActivity.this);
        rateText.setOnClickListener(SettingActivity.this);
        aboutText.setOnClickListener(SettingActivity.this);
        logoutText.setOnClickListener(SettingActivity.this);
        versionText.setText(CommonUtils.getAppVersion(context));
        ThreadPoolManager.getInstance().submit(new CacheSizeRunnable(SettingActivity.this));
    }

    /**
     * Returns a total in bytes. File.length gives 0 for a missing database file, so an absent file
     * adds nothing.
     */
    final long getCacheSize() {

        /**
         * picasso 缓存、图片目录与数据库文件的总大小
         */
        long cacheSize = 0;

        File imageDir = new File(HttpUtil.imageDirPath);
        File webCacheDir = new File(context.getCacheDir().getAbsolutePath() + "/picasso-cache");
        File dbFile = new File(context.getCacheDir().getParentFile().getAbsolutePath() + "/databases/data.db");

        // Measures the parent of the image directory, not the image directory itself, so anything
        // else stored beside it is counted too.
        cacheSize += CommonUtils.getDirSize(imageDir
                .getParentFile().getAbsolutePath());

        cacheSize += CommonUtils.getDirSize(webCacheDir.getAbsolutePath());

        cacheSize += dbFile.length();

        return cacheSize;
    }

    /**
     * Removes files from the image and picasso directories, then clears web temp data and news
     * through NewsCache. The data.db file that getCacheSize counts is not deleted here.
     */
    final void clearCache() {
        deleteRecursive(HttpUtil.imageDirPath);
        deleteRecursive(context.getCacheDir().getAbsolutePath() + "/picasso-cache");
        NewsCache.getInstance(context).clearWebTemp();
        NewsCache.getInstance(context).clearNews();
    }

    /**
     * Sends plain text through a chooser; if no app can receive it, a toast is shown instead of an
     * exception.
     */
    public void share(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(intent, getString(R.string.share_label)));
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.no_share_tool), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only one progress dialog is kept: the previous one is dismissed before a new one is built
     * and stored.
     */
    protected void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        View progressLayout = View.inflate(context, R.layout.dialog_progress, null);
        TextView progressText = ((TextView) progressLayout.findViewById(R.id.txt_progress));
        progressText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressLayout);
        progressDialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 清除缓存
             */
            case R.id.setting_layout_clear_cache:
                // Shows a progress dialog first, then deletes on a worker thread so the UI stays
                // responsive during file deletion.
                showProgress("正在清除");
                ThreadPoolManager.getInstance().submit(new ClearCacheRunnable(SettingActivity.this));
                break;
            /**
             * 检查更新
             */
            case R.id.setting_layout_update:
                // The progress view goes into dialog rather than progressDialog, so the update
                // prompt built later replaces it.
                View progressLayout = View.inflate(context, R.layout.dialog_progress, null);
                ((TextView) progressLayout.findViewById(R.id.txt_progress)).setText(R.string.checking);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(progressLayout);
                dialog = builder.show();
                // An explicit class makes the service the target, and the action string plus the
                // _type extra of 2 tell it which request this is.
                Intent intent = new Intent("com_brilazo_wz5755_check_app_version_action");
                intent.setClass(context, UpdateVersionService.class);
                intent.putExtra("_type", 2);
                startService(intent);
                break;
            /**
             * 常见问题
             */
            case R.id.setting_layout_help:
                WebViewActivity.start(SettingActivity.this, HttpUtil.qaUrl, "常见问题");
                break;
            /**
             * 意见反馈
             */
            case R.id.setting_layout_feedback:
                FeedbackActivity.start(context);
                break;
            /**
             * 应用推荐
             */
            case R.id.setting_layout_recommend:
                share("更多分享", "你的好友给你分享了一个App，可以通过分享文章赚取零钱。下载地址:" + HttpUtil.downloadUrl);
                break;
            /**
             * 好评鼓励
             */
            case R.id.setting_layout_rate:
                openMarket(context);
                break;
            /**
             * 关于我们
             */
            case R.id.setting_layout_about:
                AboutActivity.start(context);
                break;
            /**
             * 注销
             */
            case R.id.setting_layout_logout:
                // The local account is cleared and the logout broadcast sent before the server
                // request, so the app is logged out whatever the request returns.
                showProgress("正在退出");
                AccountManager.logout(context);
                AccountManager.sendLogoutBroadcast(context);
                HttpHelper.get(HttpUtil.logoutUrl, new SettingUpdateResponseHandler(SettingActivity.this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        initToolbar();
        initViews();
        bindListeners();
        // Receives the update service's results; the action strings here must match the sender's
        // exactly for delivery.
        updateReceiver = new VersionBroadcastReceiver(SettingActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilazo.wz5755.find_new_version");
        filter.addAction("com.brilazo.wz5755install_new_version");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy.
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session pause, paired with onResume below.
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }
}

/*
 * Reacts to local broadcasts on behalf of MainActivity and writes straight into its views and
 * fields. A login refresh redraws the avatar and nickname, and relogin or login success jumps to
 * the mine tab. The update flow shows or closes the update dialog, moves the download progress bar
 * and hands a finished package path to the installer. onReceive only filters out a null intent,
 * then handleIntent compares the action against each known string in turn; an unmatched action
 * does nothing.
 */
package com.brilazo.wz5755;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;

/**
 * 处理本地广播的各种事件和状态
 */
class MainActivityReceiver extends BroadcastReceiver {

    /**
     * The activity whose views, dialogs and tab state this receiver updates; it is held for the
     * receiver's whole life.
     */
    final MainActivity activity;

    MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action.equals(AccountManager.ACTION_LOGIN_REFRESH)) {
            UserInfo info = AccountManager.getUser(activity.context);
            Logger.log(activity.logTag, "tree this is info.thumbUrl:" + (info != null ? info.avatar : null));
            if (info != null && !TextUtils.isEmpty(info.avatar)) {
                if (activity.avatarView != null) {
                    // 36 dp is turned into pixels, e.g. 108 px at density 3, so the downloaded
                    // image is scaled to the view's size.
                    int avatarSize = CommonUtils.dpToPx(activity.context, 36);
                    // skipMemoryCache makes Picasso load again rather than reuse a bitmap already
                    // cached for the same URL; the default user image shows while loading and on
                    // failure.
                    Picasso.with(activity.context).load(info.avatar).resize(avatarSize, avatarSize).placeholder(R.mipmap.my_img_user).skipMemoryCache().error(R.mipmap.my_img_user).into(activity.avatarView);
                }

                if (null != activity.nameView) {
                    // Appending "" turns a null nickname into the text "null" instead of passing
                    // null.
                    activity.nameView.setText(info.nickname + "");
                }
            } else {
                // With no user or no avatar URL the default image is shown, and the nickname is
                // left as it was.
                if (activity.avatarView != null) {
                    activity.avatarView.setImageResource(R.mipmap.my_img_user);
                }
            }
        } 
        else if (action.equals(AccountManager.ACTION_RELOGIN)) {
            // currentTab is set to -1 before selectTab, so no tab is recorded as current when the
            // mine tab is chosen.
            activity.currentTab = -1;
            activity.selectTab(activity.MINE_TAB);
        } 
        else if (action.equals("com.brilazo.wz5755.find_new_version")) {
            // _type 1 together with a non-null info means a new version; any other combination
            // closes an update dialog that is already open.
            int type = intent.getIntExtra("_type", -1);
            UpdateInfo info = (UpdateInfo) intent.getSerializableExtra("_info");
            if (type == 1 && info != null) {
                activity.showUpdateDialog(info);
            } else if (activity.updateDialog != null) {
                activity.updateDialog.dismiss();
            }
        } 
        else if (action.equals("com.brilazo.wz5755install_new_version")) {
            // The progress dialog is closed whether or not a path came with the broadcast.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            
            String path = intent.getStringExtra("_path");
            int type = intent.getIntExtra("_type", -1);
            if (!TextUtils.isEmpty(path)) {
                // _type 1 finishes the activity before the installer is launched; other types keep
                // it open.
                if(type == 1){
                    activity.finish();
                }
                CommonUtils.installApk(activity.context, path);
            }
        } 
        else if(action.equals(AccountManager.ACTION_LOGIN_SUCCESS) ){
//        是否登录成功
          Logger.log(activity.logTag, "tree this is 登录成功:" + AccountManager.isLoggedIn(activity.context));
          activity.currentTab  = -1;
          activity.selectTab(activity.MINE_TAB);
        } 
        else if(action.equals("com.brilazo.wz5755.progress")){
            // A missing _pro extra yields 0.
            int progress = intent.getIntExtra("_pro", 0);
            if(activity.progressBar != null){
                activity.progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so handleIntent can call getAction without its own check.
        if (intent != null) {
            handleIntent(intent);
        }
    }
}

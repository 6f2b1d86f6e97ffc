/*
 * Splash screen that shows a cached ad image while the image exists and has not expired, then
 * posts a delayed MSG_NEXT to LunchHandler. onCreate registers UpdateBroadcastReceiver for two
 * update actions and starts UpdateVersionService with _type 2. onPostCreate picks a 2000 or 3000
 * ms delay. openMain starts MainActivity and finishes, and onDestroy unregisters the receiver and
 * drops any pending MSG_NEXT.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.MainActivity;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.update.UpdateInfo;
import com.brilazo.wz5755.update.UpdateVersionService;
import com.brilazo.wz5755.util.PrefsStore;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
* 广告页面判断 当前有无广告图片
* 当前时间是否超过有效时间
*/
public class LunchActivity extends AppCompatActivity {

    Context context;
    private ImageView splashImage;
    private TextView skipView;
    AlertDialog updateDialog;
    static final int MSG_NEXT=1;
    Handler handler=new LunchHandler(this);
    boolean ready=false;
    boolean launched;
    private UpdateBroadcastReceiver updateReceiver;

    private void bindViews() {
        splashImage = (ImageView) findViewById(R.id.imageView_splash);
        skipView = (TextView) findViewById(R.id.imageView_skip);
    }
    /**
     * Replaces any previous update dialog. A forced update uses the stronger message and a
     * non-cancelable dialog, so back or an outside touch cannot close it. Both buttons receive the
     * UpdateInfo.
     */
    void showUpdateDialog(final UpdateInfo updateInfo){
        if(updateDialog != null){
            updateDialog.dismiss();
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.update_dialog_title);
        alertBuilder.setMessage(updateInfo.force ? R.string.update_dialog_message : R.string.update_dialog_message_weak);
        alertBuilder.setPositiveButton(R.string.update_dialog_confirm, new UpdateDownloadClickListener(this, updateInfo));
        alertBuilder.setNegativeButton(R.string.update_dialog_cancel, new UpdateCancelClickListener(this, updateInfo));
        updateDialog = alertBuilder.create();
        updateDialog.setCancelable(!updateInfo.force);
        updateDialog.show();
    }
    /**
     * Sets launched before finishing; onDestroy sets it too, so the flag is true once this screen
     * is gone either way.
     */
    final void openMain(){
        Intent intent=new Intent();
        intent.setClass(context, MainActivity.class);
        startActivity(intent);
        launched=true;
        finish();
    }
    /**
     * Parses yyyyMMdd as local midnight of that day and returns true only while now is before that
     * instant. An end date of tomorrow counts as future, but today's date is already past, so an
     * ad stops showing at the start of its end date. Unparseable text prints the stack trace and
     * returns false.
     */
    public boolean isFutureDate( String dateTime) {
        boolean future = false;
        DateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
        try {
            Date date=simpleDateFormat.parse(dateTime);
            long date_long = date.getTime();
            long current_long = System.currentTimeMillis();
            if (current_long < date_long)
                future = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return future;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);
        context = this;
        updateReceiver = new UpdateBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brilazo.wz5755.find_new_version");
        intentFilter.addAction("com.brilazo.wz5755install_new_version");
        registerReceiver(updateReceiver, intentFilter);
        Intent check = new Intent("com_brilazo_wz5755_check_app_version_action");
        check.setClass(context, UpdateVersionService.class);
        check.putExtra("_type", 2);
        startService(check);
        bindViews();
    }

    /**
     * Every back key event is consumed, so the splash cannot be left with back; other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removing MSG_NEXT stops a delayed message from acting after the activity is gone. Resetting
     * splashImage to bg_splash drops the loaded ad image from the view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        handler.removeMessages(MSG_NEXT);
        splashImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
        launched = true;
    }

    /**
     * Three cases apply. With no ad file, skip is hidden and the delay is 2000 ms. With the file
     * and a non-empty end time still in the future, skip is shown, the image loads and the delay
     * is 3000 ms. With the file but an empty or past end time, skip is hidden and the delay is
     * 2000 ms. The skip listener is set in every case.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean isAdShow=false;
        String path= PrefsStore.getAdPath(context);
        File file=new File(path);
        if (!file.exists()) {
            skipView.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
        }else {
            String endTime = PrefsStore.getAdTime(context);
            if (!TextUtils.isEmpty(endTime)&&isFutureDate(endTime)){
                skipView.setVisibility(View.VISIBLE);
                // skipMemoryCache makes Picasso read the file again, so a new ad saved at the same
                // path is not served from its memory cache.
                Picasso.with(context).load(file).skipMemoryCache().into(splashImage);
                isAdShow=true;
            }
            if (isAdShow) {
                handler.sendEmptyMessageDelayed(MSG_NEXT, 3000);
            }else{
                skipView.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(MSG_NEXT,2000);
            }
        }
        skipView.setOnClickListener(new LunchClickListener(this));
    }
}

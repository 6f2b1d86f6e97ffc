/*
 * Lets the user pick an image from a grid. When the screen is opened with the head-image action,
 * it crops the pick and hands the cropped file back to the caller. onCreate reads the intent
 * action into isSelectHeadImage, then shows MultiImageSelectorFragment at once when storage read
 * access is already held or the device is below M; otherwise it asks for READ_EXTERNAL_STORAGE. A
 * grant sets permissionGranted so that onResume runs fragmentRunnable, and a denial finishes the
 * screen. The fragment reports a pick through onSelected, which starts MyCropImageActivity with
 * request code 1, and onActivityResult passes the cropped path back as "img_path".
 */
package com.brilazo.wz5755.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.fragment.FileCallback;
import com.brilazo.wz5755.fragment.MultiImageSelectorFragment;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.util.ActionConstants;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends AppCompatActivity implements FileCallback {

    public static String logTag = MultiImageSelectorActivity.class.getSimpleName();
    Fragment fragment;
    boolean isSelectHeadImage = false;
    /**
     * Set only by a granted storage-permission result; together with a null fragment it makes
     * onResume run fragmentRunnable.
     */
    boolean permissionGranted = false;
    Runnable fragmentRunnable = new ImageSelectorFragmentTask(this);
    private ImageSelectorReceiver shotReceiver;
    private Context context;
    /**
     * Fixed crop target for head images: onSelected deletes any earlier file here before cropping,
     * and onActivityResult reports this path when the crop result carries no intent.
     */
    public static String headImagePath = HttpUtil.appDirPath + "/head/head.jpg.temp";
    @Override
    public void onSelected(File file) {
        Log.e(logTag, "onCameraShot" + headImagePath + " isSelectHeadImage:" + isSelectHeadImage);
        if (file != null) {
            // Only the head-image flow acts on a pick; in any other mode the file is ignored here.
            if (isSelectHeadImage) {
                File headFile = new File(headImagePath);
                // mkdirs creates the head directory on first use, and deleting an old file keeps a
                // stale image from being taken as the new crop.
                headFile.getParentFile().mkdirs();
                if (headFile.exists()) {
                    headFile.delete();

                }
                // The output is a 48dp square, e.g. 144x144 px at density 3, and request code 1
                // routes the result back to onActivityResult.
                int size = CommonUtils.dpToPx(getBaseContext(), 48);
                MyCropImageActivity.start(this, file.getAbsolutePath(), size, size, headFile.getAbsolutePath(), 1);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the crop started in onSelected; a cancelled crop leaves the picker
            // open.
            if (requestCode == 1) {
                String filepath = headImagePath;
                // When the cropper returns an intent, its "_path" extra is reported; with no
                // intent the fixed head path is used.
                if (data != null) {
                    filepath = data.getStringExtra("_path");
                }
                Intent intent = new Intent();
                intent.putExtra("img_path", filepath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        context = this;
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ActionConstants.headImgAction)) {
                    isSelectHeadImage = true;
                }
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // From Android M, storage read access is a runtime permission; without it the grid is not
        // shown here but waits for onRequestPermissionsResult and the next onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                Fragment fragment = MultiImageSelectorFragment.newInstance();
                Bundle bundle = new Bundle();
                // The fragment learns through the "isSelectHead" argument whether it serves the
                // head-image flow.
                bundle.putBoolean("isSelectHead", isSelectHeadImage);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.image_grid, fragment)
                        .commit();
            }
        } else {
            Fragment fragment = MultiImageSelectorFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSelectHead", isSelectHeadImage);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.image_grid, fragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shotReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
        // The receiver is registered here, after onCreate has run, and is paired with the
        // unregister in onDestroy.
        shotReceiver = new ImageSelectorReceiver(this);
        IntentFilter filter = new IntentFilter();
        registerReceiver(shotReceiver, filter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(logTag, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            // Code 1 is the storage request from onCreate. A denied result closes the picker, and
            // a grant only sets the flag, leaving the fragment to onResume.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;

                } else {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment == null && permissionGranted) {
            runOnUiThread(fragmentRunnable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Replaces the action bar with a custom layout titled 选择图片, tints the back arrow at 24dp, and
     * sends back-button clicks to ImageSelectorCancelListener.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View view = View.inflate(context, R.layout.orderoptions_actionbar, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getSupportActionBar().setCustomView(view, layoutParams);
        TextView titleText = (TextView) view.findViewById(R.id.titleTextView);
        titleText.setText("选择图片");
        ImageView iconView = (ImageView) view.findViewById(R.id.btn_back_imageview);
        int imageSize = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, R.raw.back_arrow, Color.BLACK, Color.parseColor("#737373"), imageSize, imageSize);
        View backView = findViewById(R.id.backButton);
        backView.setOnClickListener(new ImageSelectorCancelListener(this));
    }
}

/*
 * Shows the signed-in user's avatar and nickname and refreshes them when a child screen returns.
 * onCreate sets up the custom toolbar, finds the views and fills them from AccountManager.getUser,
 * closing the screen when no user is stored. Both info rows share rowClickListener.
 * onActivityResult updates the avatar (request 1, an "img_path" file) or the nickname (request 2)
 * and then broadcasts AccountManager.ACTION_LOGIN_REFRESH to announce the change.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyInformationActivity extends AppCompatActivity {
    public String logTag = getClass().getSimpleName();
    Context context;
    /**
     * 个人信息头像imageview
     */
    private ImageView avatarView;
    /**
     * 昵称
     */
    private TextView nicknameView;
    /**
     * 个人信息第一行
     */
    private View firstRow;
    /**
     * 个人信息第二行
     */
    private View secondRow;
    /**
     * One listener instance handles clicks on both info rows.
     */
    View.OnClickListener rowClickListener = new InformationClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);
        context = this;
        setupToolbar();
        findViews();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    /**
     * Same custom bar as the image picker: title 个人信息, a 24dp tinted back arrow, and
     * InformationBackListener on the back button.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.orderoptions_actionbar, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        TextView titleText = (TextView) view.findViewById(R.id.titleTextView);
        titleText.setText("个人信息");
        ImageView iconView = (ImageView) view.findViewById(R.id.btn_back_imageview);
        int imageSize = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, R.raw.back_arrow, Color.BLACK, Color.parseColor("#737373"), imageSize, imageSize);
        View backView = findViewById(R.id.backButton);
        backView.setOnClickListener(new InformationBackListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    private void findViews() {
        avatarView = (ImageView) findViewById(R.id.icon_imageview);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        firstRow = findViewById(R.id.fragment_me_center_userinfo_nicknamell);
        secondRow = findViewById(R.id.fragment_me_center_userinfo_loginphonell);

    }

    private void loadUserInfo() {
        UserInfo userInfo = AccountManager.getUser(context);
        if (userInfo == null) {
            finish();
            return;
        }
        // The avatar is resized to a 48dp square, uses icon3_ both while loading and on error, and
        // skips Picasso's memory cache, so a changed image at the same URL is fetched again
        // instead of served from memory.
        int size = CommonUtils.dpToPx(context, 48);
        Picasso.with(context).load(userInfo.avatar).resize(size, size).placeholder(R.drawable.icon3_).error(R.drawable.icon3_).skipMemoryCache().into(avatarView);
        firstRow.setOnClickListener(rowClickListener);
        secondRow.setOnClickListener(rowClickListener);
        String nickname = userInfo.nickname;

        if (!TextUtils.isEmpty(nickname) && CommonUtils.isMobileNumber(nickname)) {
            nicknameView.setText(nickname);
        } else {
            nicknameView.setText(nickname);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "tree this is requesCOde:" + requestCode + " resultCode:" + resultCode);
        // Only RESULT_OK is handled; a cancelled child leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (null != data) {
                        // The key matches the "img_path" extra set by MultiImageSelectorActivity.
                        // A missing, empty or nonexistent path leaves the old avatar and sends no
                        // broadcast.
                        String path = data.getStringExtra("img_path");
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            Log.e(logTag,"tree this is file is exis:"+file.exists());
                            if (file.exists()) {
                                // Skipping the memory cache makes a new image saved at a reused
                                // path show instead of the cached one.
                                Picasso.with(context).load(file).skipMemoryCache().into(avatarView);
                                notifyUserInfoChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    // The nickname is reread from AccountManager, not from the result intent, and
                    // the broadcast goes out even when the stored nickname is empty.
                    UserInfo userInfo = AccountManager.getUser(context);
                    if (null != userInfo && !TextUtils.isEmpty(userInfo.nickname)) {
                        nicknameView.setText(userInfo.nickname);
                    }
                    notifyUserInfoChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a broadcast with action AccountManager.ACTION_LOGIN_REFRESH and no extras.
     */
    public void notifyUserInfoChanged() {
        Intent intent = new Intent(AccountManager.ACTION_LOGIN_REFRESH);
        sendBroadcast(intent);
    }

}

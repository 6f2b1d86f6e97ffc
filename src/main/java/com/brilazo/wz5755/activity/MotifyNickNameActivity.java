/*
 * Lets the signed-in user change their nickname. onCreate binds the views and builds the toolbar,
 * then initNickName loads the current name from AccountManager and installs NickNameInputFilter
 * and NickNameLengthWatcher. saveNickName validates the input, encrypts it and posts it with the
 * device id, passing the plain name to NickNameResponseHandler. Callers open this screen for a
 * result through start. onPause and onResume report to MobclickAgent.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.HttpHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class MotifyNickNameActivity extends AppCompatActivity {
    private TextView saveView;
    EditText nickNameEdit;
    Context context;
    AlertDialog loadingDialog;
    /**
     * Starts as "" so the equals check in saveNickName works when the user has no stored nickname;
     * empty input is rejected before that check.
     */
    private String originalNickName = "";

    public String tag = this.getClass().getSimpleName();
    /**
     * Created before onCreate and attached only after the initial setText, so prefilling the
     * current nickname does not fire it.
     */
    TextWatcher textWatcher = new NickNameLengthWatcher(this);

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        View view = View.inflate(context, R.layout.toolbar_base, null);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) view.findViewById(R.id.textview_title);
        titleView.setText("修改昵称");

        ImageView iconView = (ImageView) view.findViewById(R.id.imageView_back);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, 2131099649, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.imageView_back_container).setOnClickListener(new NickNameCancelListener(this));
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MotifyNickNameActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private void bindViews() {
        nickNameEdit = (EditText) this.findViewById(R.id.nick_name_edit);
        saveView = (TextView) this.findViewById(R.id.nick_name_save);
    }

    private void initNickName() {
        // The filter is installed before setText, so the prefilled nickname also passes through
        // NickNameInputFilter.
        nickNameEdit.setFilters(new InputFilter[]{new NickNameInputFilter(this)});
        UserInfo userInfo = AccountManager.getUser(context);
        if (userInfo == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            originalNickName = userInfo.nickname;
            nickNameEdit.setText(userInfo.nickname);
            nickNameEdit.setSelection(userInfo.nickname.length());
        }
        nickNameEdit.addTextChangedListener(textWatcher);
        saveView.setOnClickListener(new NickNameSaveListener(this));
    }

    /**
     * Checks run in order: an empty name gets a toast, offline gets a toast, and an unchanged name
     * simply finishes with no request. Example: original "abc" with input "abc" closes the screen
     * without a network call. Otherwise the name is encrypted with CryptoUtil.encrypt(deviceId,
     * name), the device id is also sent as imei, and a loading dialog is shown.
     */
    final void saveNickName() {
        String nickName = nickNameEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(context, "请输入一个昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.toast_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (originalNickName.equals(nickName)) {
            finish();
        } else {
            String deviceId = CommonUtils.getDeviceId(context);
            RequestParams params = new RequestParams();
            params.put("nickname", CryptoUtil.encrypt(deviceId, nickName));
            params.put("imei", deviceId);
            showLoading("正在修改...");
            HttpHelper.post(context, HttpUtil.nicknameUrl, params, new NickNameResponseHandler(this, nickName));
        }
    }

    /**
     * Dismisses any earlier dialog before showing a new one. The new dialog is kept in
     * loadingDialog, the only reference to it.
     */
    protected void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        View view = View.inflate(context, R.layout.brush_layout_progress, null);
        TextView messageView = (TextView) view.findViewById(R.id.progress_message);
        messageView.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        loadingDialog = builder.show();
    }

    /**
     * Measures text in GBK bytes, falling back to the UTF-16 char count if the charset is missing.
     * Example: "ab" gives 2, while two CJK characters give 4 because GBK encodes each in two
     * bytes.
     */
    public int gbkLength(String text) {
        int length = text.length();
        try {
            length = text.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
        }
        return length;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motify_nick_name);
        context = this;
        bindViews();
        initToolbar();
        initNickName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onPause and onResume are paired so the analytics SDK can measure time spent on this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

}

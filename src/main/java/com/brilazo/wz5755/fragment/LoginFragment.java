/*
 * Presents a phone-and-password login form and a WeChat sign-in entry, and posts credentials to
 * the server through HttpHelper with response handlers that are handed this fragment. onCreateView
 * binds the widgets in initViews and then wires them in setupViews, so the view fields stay null
 * until the view exists. onCreate registers a LoginReceiver for the WeChat login action and for
 * phoneSetAction, and onDestroy unregisters it, so the receiver lives as long as the fragment
 * rather than its view. broadcastInfo announces a finished login with
 * AccountManager.ACTION_LOGIN_SUCCESS, and loginWithOauth posts third-party account data to the
 * OAuth bind endpoint.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.MainActivity;
import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.activity.RegistActivity;
import com.brilazo.wz5755.activity.WebViewActivity;
import com.brilazo.wz5755.config.ActionCallback;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class LoginFragment extends Fragment implements View.OnClickListener {
    String tag = getClass().getSimpleName();
    private ImageView phoneIcon;
    private ImageView passwordIcon;
    private TextView forgotPasswordText;
    private ImageView wechatIcon;

    private EditText passwordEdit;
    private EditText phoneEdit;
    private TextView loginButton, registButton;
    private RelativeLayout wechatLayout;
    /**
     * Set from getContext() in onCreate; every toast, network check and broadcast below uses it,
     * so none of these methods work before onCreate.
     */
    Context context;
    private LoginReceiver loginReceiver;
    /**
     * Stays null unless the host implements ActionCallback, so any use of it must check for null
     * first.
     */
    ActionCallback loginCallback;
    AlertDialog dialog;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
    }

    private void initViews(View rootView) {
        phoneIcon = (ImageView) rootView.findViewById(R.id.phone_icon);
        passwordIcon = (ImageView) rootView.findViewById(R.id.password_icon);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edit);
        phoneEdit = (EditText) rootView.findViewById(R.id.phone_number_edit);
        loginButton = (TextView) rootView.findViewById(R.id.login_button);
        registButton = (TextView) rootView.findViewById(R.id.regist);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.forgot_password);
        wechatIcon = (ImageView) rootView.findViewById(R.id.wechat_icon);
        wechatLayout = (RelativeLayout) rootView.findViewById(R.id.wechat_layout);
    }

    /**
     * 发送登录信息
     *
     * @param info
     */
    void broadcastInfo(UserInfo info) {
        Intent intent = new Intent(AccountManager.ACTION_LOGIN_SUCCESS);
        // Receivers must read the UserInfo under the "_info" key, and context.sendBroadcast
        // delivers it app-wide rather than to this fragment alone.
        intent.putExtra("_info", info);
        context.sendBroadcast(intent);
    }

    /**
     * Without a network it shows a toast and sends nothing; otherwise every argument goes into the
     * request, and from, token and oauth_id are also handed to the response handler so it can use
     * them when the reply arrives.
     */
    final void loginWithOauth(final String token, final String from, final String oauth_id,
                              final String username, final String avatar, final String avatarhd, final String gender) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
            return;
        }
        CommonUtils.getDeviceId(context);
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        params.put("from", from);
        params.put("username", username);
        params.put("oauth_id", oauth_id);
        params.put("avatar", avatar);
        params.put("avatarhd", avatarhd);
        params.put("gender", gender);
        // The device field is always "android", whatever the caller passes.
        params.put("device", "android");
        HttpHelper.post(context, HttpUtil.oauthBindUrl, params, new LoginThirdPartyResponseHandler(this, from, token, oauth_id));
    }

    private void setupViews() {
        // Both form icons are 24dp and the WeChat icon is 36dp, each converted to pixels before
        // tinting.
        int sizeIcon = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, phoneIcon, R.drawable.login_phone, Color.BLACK, Color.parseColor("#adadad"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, passwordIcon, R.drawable.login_password, Color.BLACK, Color.parseColor("#adadad"), sizeIcon, sizeIcon);
        int wechatIconSize = CommonUtils.dpToPx(context, 36);
        ImageLoader.setTintedIcon(context, wechatIcon, R.drawable.wechat, Color.WHITE, Color.WHITE, wechatIconSize, wechatIconSize);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        // The phone field takes focus, and then any saved number is filled in, so the user usually
        // only has to type the password.
        phoneEdit.requestFocus();
        restoreSavedPhone();
    }

    /**
     * The checks run in order (empty phone, phone format, empty password, network), and the first
     * one that fails shows its toast and returns, so only one message appears; for example ""
     * gives the empty-number message and "123" gives the wrong-format message.
     */
    private void attemptLogin() {
        String username = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // 判断号码是否为空
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断号码是否正确
        if (!CommonUtils.isMobileNumber(username)) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断密码是否为空
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Both fields are told to hide the keyboard because either one may hold focus when the
            // button is pressed.
            CommonUtils.hideKeyboard(context, passwordEdit);
            CommonUtils.hideKeyboard(context, phoneEdit);
            // 用设备标识加密账号和密码
            RequestParams params = new RequestParams();
            // The same device identifier is the encryption key for both values and is also sent
            // unencrypted as "imei".
            String imei = CommonUtils.getDeviceId(context);
            // The encrypted output is trimmed before it is sent.
            String encryptedUsername = CryptoUtil.encrypt(imei, username).trim();
            String encryptedPassword = CryptoUtil.encrypt(imei, password).trim();
            params.put("username", encryptedUsername);
            params.put("password", encryptedPassword);
            params.put("imei", imei);
            HttpHelper.post(context, HttpUtil.loginUrl, params, new LoginResponseHandler(this));
        }
    }

    /**
     * 恢复上次存储的手机号
     */
    public void restoreSavedPhone() {
        // A field that already has text is only overwritten when a non-empty number is saved, and
        // the cursor is placed at the end of the number; the null check lets this run before the
        // view is created.
        String phone = PrefsStore.getPhone(context);
        if (!TextUtils.isEmpty(phone)) {
            if(phoneEdit!=null) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phone.length());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ActionCallback is accepted without error and simply
        // leaves loginCallback unset.
        if (context instanceof ActionCallback) {
            loginCallback = (ActionCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.login_button:
                attemptLogin();
                break;
            case R.id.regist:
                Intent intent = new Intent();
                intent.setClass(context, RegistActivity.class);
                // Started from the activity, so the result arrives at the activity's
                // onActivityResult with MainActivity.SETTING_REQUEST_CODE, not at this fragment.
                getActivity().startActivityForResult(intent, MainActivity.SETTING_REQUEST_CODE);
                break;
            case R.id.wechat_layout:
                // The network check and then the WeChat-installed check each show a toast and
                // return when they fail, so an auth request is only sent when both pass.
                if (!HttpUtil.isNetworkAvailable(context)) {
                    Toast.makeText(context, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MyApplication.getInstance().getWxApi().isWXAppInstalled()) {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only the request is sent here; the WeChat login action handled by the
                    // receiver registered in onCreate is the path back into this fragment.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    MyApplication.getInstance().getWxApi().sendReq(req);
                }
                break;
            case R.id.forgot_password:
                WebViewActivity.start(getActivity(), HttpUtil.passwordMobileUrl, "找回密码");

                break;
        }
    }

    /**
     * Public and not final; any broadcast with this action reaches LoginReceiver while the
     * fragment exists.
     */
    public static String phoneSetAction = "com.brilazo.wz5755.set.phone";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so getContext() returns the host here.
        context = getContext();
        loginReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilazo.wz5755.action_weichat_login");
        filter.addAction(phoneSetAction);
        // Registered once per fragment instance and paired with the unregister in onDestroy, which
        // uses the same stored context.
        context.registerReceiver(loginReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, and initViews must come before setupViews
        // because setupViews uses every bound field.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(loginReceiver);
    }

}

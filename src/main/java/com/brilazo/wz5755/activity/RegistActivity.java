/*
 * Registers a new account, or binds a phone number when launched with type 2, through a two-step
 * SMS flow. validateInput checks the phone and password, then requestRegister without a code asks
 * the server to send an SMS. A successful reply goes to startCountdown, which turns the phone
 * field into the code field and starts the resend countdown on the handler. A request with the
 * code and password then completes registration or binding, and handleResponse either saves the
 * user and logs in or marks the mobile verified. All text fields are encrypted with the device id
 * before posting; showProgressDialog and showMessageDialog share one dialog slot.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.HttpHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends AppCompatActivity
{
    EditText phoneEdit;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView hintText;
    private RelativeLayout codeLayout;
    TextView sendCodeButton;
    private ImageView clearPhoneIcon;

    private ImageView clearPasswordIcon;


    private Toolbar toolbar;

    private String password;
    /**
     * Set by startCountdown once the SMS request has succeeded; it marks that the phone field now
     * holds the code.
     */
    boolean codeSent = false;


    /**
     * Launches in bind mode (type 2) and expects a result for request code 1; RESULT_OK is set
     * only after a successful bind or registration.
     */
    public static void start(Activity activity)
    {
        Intent intent = new Intent();
        intent.putExtra("_type", 2);
        intent.setClass(activity, RegistActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Filled by validateInput and reused by later requests after phoneEdit has been cleared for
     * the code.
     */
    String mobile;

    private void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        submitButton = (TextView) findViewById(R.id.submitButton);
        hintText = (TextView) findViewById(R.id.hintText);
        codeLayout = (RelativeLayout) findViewById(R.id.codeLayout);
        sendCodeButton = (TextView) findViewById(R.id.sendCodeButton);
        clearPasswordIcon = (ImageView) findViewById(R.id.clearPasswordIcon);
        clearPhoneIcon = (ImageView) findViewById(R.id.clearPhoneIcon);
    }

    int type = 1;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        context = this;
        if (getIntent() != null)
        {
            // The type must be read before setupToolbar and setupView, which choose the title and
            // button text from it.
            type = getIntent().getIntExtra("_type", 1);
        }
        initViews();
        setupToolbar();
        setupView();
    }

    private void setSendCodeListener()
    {
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
    }

    /**
     * Seconds shown on the resend button; the countdown starts from 60.
     */
    int countdown = 60;

    Handler handler = new CountdownHandler(this);


    public String tag = getClass().getSimpleName();

    /**
     * With regist false this asks for the SMS code; with regist true it also sends the encrypted
     * password and code and goes to the registration URL. Both use the same response handler with
     * the flag passed through.
     */
    final void requestRegister(String code, boolean regist)
    {
        if (!HttpUtil.isNetworkAvailable(context))
        {
            Toast.makeText(context, getString(R.string.toast_nonet), Toast.LENGTH_SHORT).show();
        } else
        {
            RequestParams params = new RequestParams();
            // The device id is the encryption key for every field and is also sent unencrypted as
            // "imei".
            String imei = CommonUtils.getDeviceId(context);
            if (regist)
            {
                params.put("password", CryptoUtil.encrypt(imei, password));
                params.put("code", CryptoUtil.encrypt(imei, code));
            }
            params.put("mobile", CryptoUtil.encrypt(imei, mobile));
            params.put("device", CryptoUtil.encrypt(imei, "android"));

            // The channel field tells the two flows apart: "bind" for type 2, "reg" otherwise.
            if (type == 2)
            {
                params.put("channel", CryptoUtil.encrypt(imei, "bind"));
            } else
            {
                params.put("channel", CryptoUtil.encrypt(imei, "reg"));
            }
            params.put("imei", imei);

            if (regist)
            {
                showProgressDialog("正在验证");
            } else
            {
                showProgressDialog("正在注册");
            }

            Log.e(tag, "tree this is url:" + (regist ? HttpUtil.regFlowUrl : HttpUtil.smsSendUrl));

            HttpHelper.post(context, regist ? HttpUtil.regFlowUrl : HttpUtil.smsSendUrl, params, new RegistResponseHandler(this, regist));
        }
    }

    final void handleResponse(String response, boolean regist)
    {
        try
        {
            // "status", "code" and "msg" are all required; a missing one ends in the catch block
            // with a retry toast.
            JSONObject object = new JSONObject(response);
            boolean status = object.getBoolean("status");
            int code = object.getInt("code");
            String message = object.getString("msg");

            // Code 30103 is checked before status and gets a two-button dialog whose positive
            // button goes to login.
            if (code == 30103)
            {
                showMessageDialog(getString(R.string.dialog_tip_title), message, false, getString(R.string.dialog_to_login), "取消");
            } else if (status)
            {
                if (regist)
                {
                    if (type == 2)
                    {
                        setResult(RESULT_OK);
                        AccountManager.saveMobileVerified(context, mobile);
                        finish();
                    } else
                    {
                        // The result is not kept, but a reply without a "data" object throws here
                        // before any user is saved.
                        object.getJSONObject("data");
                        // The whole reply is passed to UserInfo.parse, not just the "data" object.
                        UserInfo userInfo = UserInfo.parse(object);
                        Log.e(tag, "tree this is 注册成功:" + userInfo.uid);
                        AccountManager.saveUser(context, userInfo);
                        finishWithUser(userInfo);
                    }
                } else
                {
                    // A successful SMS request moves the form to the code-entry step.
                    startCountdown();
                }
            } else
            {
                showMessageDialog(getString(R.string.dialog_tip_title), message, true, getString(R.string.dialog_confirm), "");
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            Log.e(tag, "tree this is jsonExcep:" + e.toString());
            Toast.makeText(context, "请重试", Toast.LENGTH_SHORT).show();
        }

    }

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View root = View.inflate(context, R.layout.toolbar, null);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(root, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        titleText.setText(type == 1 ? "用户注册" : "绑定手机号码");

        ImageView backIcon = (ImageView) root.findViewById(R.id.backImage);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, backIcon, R.drawable.image_back, Color.BLACK, Color.parseColor("#737373"), size, size);

        findViewById(R.id.backLayout).setOnClickListener(new CloseClickListener(this));
    }

    private void setBindButton()
    {
        submitButton.setText("绑定");
    }

    private void setupView()
    {

        clearPhoneIcon.setVisibility(View.VISIBLE);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, clearPhoneIcon, R.drawable.image_eye_close, Color.BLACK, Color.parseColor("#adadad"), size, size);
        ImageLoader.setTintedIcon(context, clearPasswordIcon, R.drawable.image_cancel, Color.BLACK, Color.parseColor("#adadad"), size, size);
        hintText.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);

        submitButton.setOnClickListener(new RegistSubmitListener(this));
        setSendCodeListener();

        if (type == 2)
        {
            setBindButton();
        } else
        {
            submitButton.setText("注册");
        }
    }

    public void finishWithUser(UserInfo userInfo)
    {
        // Logs the new user in before returning RESULT_OK to the caller.
        AccountManager.onLoginSuccess(context, userInfo);
        setResult(RESULT_OK);
        finish();
    }

    AlertDialog dialog;

    protected void showProgressDialog(String text)
    {
        // Only one dialog is shown at a time: a progress or message dialog replaces the previous
        // one.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        View view = View.inflate(context, R.layout.dialog_poster, null);
        TextView textView = (TextView) view.findViewById(R.id.dialogText);
        textView.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        dialog = builder.show();
    }

    final void showMessageDialog(String title, String message, boolean showSingle, String positiveText, String negativeText)
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }

        int blackColor = Color.parseColor("#212121");
        int grayColor = Color.parseColor("#757575");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(CommonUtils.colorize(title, blackColor));
        builder.setMessage(CommonUtils.colorize(message, grayColor));

        // The listener receives the positive label, so one listener class serves both the login
        // and confirm dialogs.
        builder.setPositiveButton(positiveText, new RegistExistDialogListener(this, positiveText));

        // With showSingle true there is no negative button and negativeText is not used.
        if (!showSingle)
        {
            builder.setNegativeButton(negativeText, new DismissDialogListener(this));
        }

        dialog = builder.show();
    }

    // switches the form to code entry: the phone field now takes the sms code
    private void startCountdown()
    {
        findViewById(R.id.protocolLayout).setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);

        String hints = String.format(getString(R.string.hint_verify_code), mobile);
        hintText.setText(hints);
        // The button starts at 60 to match countdown; later ticks come from the handler.
        String buttonText = String.format(getString(R.string.button_recode), 60);
        sendCodeButton.setText(buttonText);
        // a resend has already started the countdown: keep one tick chain
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        sendCodeButton.setEnabled(false);
        // The phone field is reused for the code, so the number lives on only in mobile.
        phoneEdit.setText("");
        sendCodeButton.setTextColor(Color.parseColor("#bebebe"));
        submitButton.setText(R.string.button_confirm);

        codeSent = true;

        clearPhoneIcon.setVisibility(View.GONE);
        phoneEdit.setHint("输入验证码");
    }


    /**
     * Checks run in order and the first failure shows its dialog. Example: "abc12" stops at the
     * length check; "123456" passes the length check but is rejected as all digits.
     */
    final void validateInput()
    {
        mobile = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile))
        {
            showMessageDialog(getString(R.string.dialog_fill_title), getString(R.string.toast_phone_none), true, getString(R.string.dialog_confirm), "");
        } else if (!CommonUtils.isMobileNumber(mobile))
        {
            showMessageDialog(getString(R.string.dialog_fill_title), getString(R.string.toast_phone_wrong), true, getString(R.string.dialog_confirm), "");
        } else if (TextUtils.isEmpty(password))
        {
            showMessageDialog(getString(R.string.dialog_fill_title), getString(R.string.toast_pwd_empty), true, getString(R.string.dialog_confirm), "");
        } else if (password.length() < 6)
        {
            showMessageDialog(getString(R.string.dialog_fill_title), getString(R.string.toast_pwd_short), true, getString(R.string.dialog_confirm), "");
        } else if (CommonUtils.isNumeric(password))
        {
            showMessageDialog(getString(R.string.dialog_fill_title), getString(R.string.toast_pwd_num), true, getString(R.string.dialog_confirm), "");
        } else
        {
            Log.e(tag, "tree this is passwd checked");
            requestRegister("", false);
        }
    }

    private final int modeDefault = 1;

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops pending countdown ticks so none reach a destroyed activity.
        handler.removeMessages(1);
    }

    /**
     * Posts the mobile, code and password to the change-mobile URL; mobile and password must
     * already be set by validateInput.
     */
    public void verifyCode(String code)
    {
        if (!HttpUtil.isNetworkAvailable(context))
        {
            Toast.makeText(context, getString(R.string.toast_nonet), Toast.LENGTH_SHORT).show();
        } else
        {
            RequestParams params = new RequestParams();
            String imei = CommonUtils.getDeviceId(context);
            params.put("mobile", CryptoUtil.encrypt(imei, mobile));

            params.put("code", CryptoUtil.encrypt(imei, code));

            params.put("password", CryptoUtil.encrypt(imei, password));

            params.put("imei", imei);

            HttpHelper.post(context, HttpUtil.changeMobileUrl, params, new BindAccountHandler(this));
        }
    }
}

/*
 * Changes the account's phone number in two steps: sendCode asks the server to text a code to the
 * typed number and starts the resend countdown, then submitCode sends the number together with
 * that code. Both paths check input and network first and stop with a toast at the first failure.
 * They then post fields encrypted with the device id, which itself is sent in plain text. Views
 * are found in onCreate, listeners are attached in onPostCreate, which runs after it, and
 * onDestroy removes pending countdown messages.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	TextView sendCodeButton;
	private TextView submitButton;

	String tag = this.getClass().getSimpleName();
	Context context;

    /**
     * Compared in sendCode against the typed number; since it starts empty and an empty number is
     * rejected earlier, it only blocks a repeat once it has been assigned.
     */
    String boundPhone = "";
	
	
	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.phone_number_input);
		codeInput = (EditText) findViewById(R.id.code_input);
		sendCodeButton = (TextView) findViewById(R.id.send_code_button);
		submitButton = (TextView) findViewById(R.id.submit_button);

	}
	/**
	 * Request code 1 matches the case that AcountMangerAcitvity.onActivityResult refreshes on.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, BindPhoneActivity.class);
		context.startActivityForResult(intent, 1);
	}
	
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		View view = View.inflate(context, R.layout.action_title_show_path, null);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		TextView titleText = (TextView) view.findViewById(R.id.action_title);
		titleText.setText("修改手机号码");
		ImageView navIcon = (ImageView) view.findViewById(R.id.action_back_icon);
		int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, navIcon, R.drawable.ic_arrow_back_black_24dp, Color.BLACK,
                Color.parseColor("#737373"), size, size);

		View actionClickArea = findViewById(R.id.action_back_area);
		actionClickArea.setOnClickListener(new BindPhoneCloseListener(this));

	}
	private void setListeners() {
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	

	

	

	public final int codeLength = 11;

	/**
	 * Checks run in order: empty phone, phone format, empty code, network; the first one that
	 * fails shows its toast and nothing is sent.
	 */
	private void submitCode() {
		String mobile = phoneInput.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isMobileNumber(mobile)) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		String code = codeInput.getText().toString();

		if (TextUtils.isEmpty(code)) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_fail_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		String imei = CommonUtils.getDeviceId(context);
		RequestParams params = new RequestParams();
		String encryPhone = CryptoUtil.encrypt(imei, mobile);
		String encryCode = CryptoUtil.encrypt(imei, code);

		params.put("mobile", encryPhone);
		params.put("code", encryCode);

		params.put("imei", imei);

		// The handler gets the plain number, while the request carries only the encrypted one.
		HttpHelper.post(context, HttpUtil.changeMobileUrl, params, new BindResponseHandler(this, mobile));

	}

	private void sendCode() {
		String mobile = phoneInput.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isMobileNumber(mobile)) {
			Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_fail_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo account = AccountManager.getUser(context);
		// A number equal to the stored account's mobile is rejected before any SMS is requested;
		// for example, typing 13800000000 when that is already the account number shows the exists
		// toast.
		if (account != null && mobile.equals(account.mobile)) {
			Toast.makeText(context, "该帐户已存在", Toast.LENGTH_SHORT).show();
			return;
		}
		if (boundPhone.equals(mobile)) {
			Toast.makeText(context, "该帐户已存在", Toast.LENGTH_SHORT).show();
			return;
		}

		// Start the resend countdown
		countdownHandler.sendEmptyMessage(11);

		String imei = CommonUtils.getDeviceId(context);
		RequestParams params = new RequestParams();
		// The fixed value "bind" is encrypted like the number and sent as the channel.
		String encryType = CryptoUtil.encrypt(imei, "bind");
		String encryMobile = CryptoUtil.encrypt(imei, mobile);

		params.put("channel", encryType);
		params.put("mobile", encryMobile);
		params.put("imei", imei);
		HttpHelper.post(context, HttpUtil.smsSendUrl, params, new SmsCodeResponseHandler(this, mobile));

	}

	
	int countdown = 60;
	/**
	 * Countdown messages use the what value 11, the same code that sendCode posts and onDestroy
	 * removes.
	 */
	Handler countdownHandler = new BindPhoneCountdownHandler(this);


	@Override
	public void onClick(View v) {
		// Dispatches on view id, since this activity is the listener for both buttons.
		switch (v.getId()) {

		case R.id.send_code_button:
			sendCode();
			break;
		case R.id.submit_button:
			submitCode();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_phone_bind);
		setupToolbar();
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued countdown message so none is handled after the activity is gone.
		countdownHandler.removeMessages(11);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setListeners();
    }

}

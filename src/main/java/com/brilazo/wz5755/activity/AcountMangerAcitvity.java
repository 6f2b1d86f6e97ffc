/*
 * Shows the account page with the bound phone number, masked, and the third-party link status, and
 * binds a third-party account through the server. onCreate closes the screen at once when no user
 * is stored. Otherwise it wires the three rows to one shared click listener, draws the status, and
 * registers a receiver for the login broadcast action. refreshBindStatus rereads the stored user
 * on each call, so it runs again when a child screen started with request code 1 returns
 * RESULT_OK. bindAccount posts its fields and hands the reply to ThirdPartyBindHandler, and
 * bindingDialog is the progress dialog that the offline path closes.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

public class AcountMangerAcitvity extends AppCompatActivity {
	public String tag = this.getClass().getSimpleName();
	Context context;
	boolean isBind = false;
	private RelativeLayout bindLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout thirdPartyLayout;
	private TextView phoneText;
	private TextView phoneLabel;
	TextView bindStatusText;
	private TextView comingSoonText;
	
	/**
	 * One listener instance serves the third-party, phone and email rows; it is built with this
	 * activity during construction, before any view exists.
	 */
	View.OnClickListener clickListener = new AccountClickListener(this);
	

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(toolbar);
		View view = View.inflate(context, R.layout.action_title_show_path, null);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT));
		TextView titleText = (TextView) view.findViewById(R.id.action_title);
		titleText.setText("账户管理");
		ImageView navIcon = (ImageView) view.findViewById(R.id.action_back_icon);
		int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, navIcon, R.drawable.ic_arrow_back_black_24dp, Color.BLACK,
                Color.parseColor("#737373"), size, size);

		View actionClickArea = findViewById(R.id.action_back_area);
		actionClickArea.setOnClickListener(new AccountManagerCloseListener(this));
	}

	private void initViews() {
		bindLayout = (RelativeLayout) findViewById(R.id.account_bind_layout);
		emailLayout = (RelativeLayout) findViewById(R.id.account_email_layout);
		thirdPartyLayout = (RelativeLayout) findViewById(R.id.account_third_party_layout);
		phoneText = (TextView) findViewById(R.id.account_phone_number_text);
		bindStatusText = (TextView) findViewById(R.id.account_third_party_status_text);
		comingSoonText = (TextView) findViewById(R.id.account_email_status_text);
		phoneLabel = (TextView) findViewById(R.id.account_phone_label);
	}

	private void setListeners() {
		thirdPartyLayout.setOnClickListener(clickListener);
		bindLayout.setOnClickListener(clickListener);
		emailLayout.setOnClickListener(clickListener);
		
		refreshBindStatus();
		
		comingSoonText.setText("即将开通");

	}
	
   /**
    * Only checked in onCreate to decide whether to stay open; refreshBindStatus fetches the user
    * anew instead of using this copy.
    */
   private UserInfo account;
	/**
	 * Leaves every text as the layout set it when no user is stored. The selected flag mirrors
	 * each verified state so the views can style themselves from it.
	 */
	private void refreshBindStatus() {
		UserInfo user = AccountManager.getUser(context);
		if (user != null) {
			if (user.wechatVerified) {
				bindStatusText.setText("已关联");
				bindStatusText.setSelected(true);
			} else {
				bindStatusText.setText("未关联");
				bindStatusText.setSelected(false);

			}
			if (user.mobileVerified) {
				phoneText.setSelected(true);
				phoneLabel.setText("手机号码");
				phoneText.setText("已绑定");
				String mobile = user.mobile;
				// Keeps the first three and the last three characters (indices 8 to 10) with five
				// stars between them, so 13812345678 becomes 138*****678.
				String start = mobile.substring(0, 3);
				String end = mobile.substring(8, 11);
				String stars = "*****";
				String masked = start+stars+end;
				phoneText.setText(masked);
			}
			else
			{
				phoneLabel.setText("手机号码");
				phoneText.setSelected(false);
				phoneText.setText("未绑定");
			}
		}

	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AcountMangerAcitvity.class);
		// Read back into isBind in onCreate; startForBind sets it to true instead.
		intent.putExtra("_isBind", false);
		context.startActivity(intent);
	}
	
	public static void startForBind(Fragment fragment, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(fragment.getContext(), AcountMangerAcitvity.class);
		intent.putExtra("_isBind", true);
		// Started through the fragment so the result comes back to that fragment's
		// onActivityResult with the given request code.
		fragment.startActivityForResult(intent,requestCode);
	}

	/**
	 * Returns with a toast, closing the binding dialog, and sends nothing when offline. Every field
	 * is encrypted with the device id as key, while that id itself is sent in plain text.
	 */
	final void bindAccount(String token, String from, String oauthId, String userName, String userImage, String headImg,
			String sex) {

        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.network_fail_remind), Toast.LENGTH_SHORT).show();
			if (bindingDialog != null) {
				bindingDialog.dismiss();
			}
			return;
		}
		String imei = CommonUtils.getDeviceId(context);
		RequestParams params = new RequestParams();

		String encryToken = CryptoUtil.encrypt(imei, token);
		String encryFrom = CryptoUtil.encrypt(imei, from);
		String encryName = CryptoUtil.encrypt(imei, userName);
		String encryId = CryptoUtil.encrypt(imei, oauthId);
		String encryLogo = CryptoUtil.encrypt(imei, userImage);
		String encryHeadImg = CryptoUtil.encrypt(imei, headImg);
		String encryGender = CryptoUtil.encrypt(imei, sex);
		String encryDevice = CryptoUtil.encrypt(imei, "android");

		params.put("access_token", encryToken);
		params.put("from", encryFrom);
		params.put("username", encryName);
		params.put("oauth_id", encryId);
		params.put("avatar", encryLogo);
		params.put("avatarhd", encryHeadImg);
		params.put("gender", encryGender);
		params.put("device", encryDevice);
		params.put("imei", imei);
		// The handler receives the plain from, token and oauth id, not the encrypted copies.
		HttpHelper.post(context, HttpUtil.oauthSecondBindUrl, params, new ThirdPartyBindHandler(this, from, token, oauthId));
		
	}
	
	/**
	 * Null until showBindingDialog first runs, which is why bindAccount checks it before
	 * dismissing.
	 */
	AlertDialog bindingDialog;
	protected void showBindingDialog() {
		View content = View.inflate(context, R.layout.view_loading, null);
		TextView text = (TextView) content.findViewById(R.id.loading_text);
		text.setText("正在绑定");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(content);
		// show() both builds and displays the dialog, and the returned instance is kept so it can
		// be dismissed later.
		bindingDialog = builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Request code 1 is the code BindPhoneActivity.start uses, so a successful phone change
		// redraws the masked number.
		case 1:
			refreshBindStatus();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		context = this;
		setupToolbar();
		account = AccountManager.getUser(context);
		if (account == null) {
			finish();
			// Returning here skips view setup and receiver registration, which is why onDestroy
			// checks weChatReceiver for null.
			return;
		}
		isBind = getIntent().getBooleanExtra("_isBind", false);
		initViews();
		setListeners();
		 weChatReceiver = new AccountBroadcastReceiver(this);
	     IntentFilter filter = new IntentFilter();
	     filter.addAction("com.brilazo.wz5755.action_weichat_login");
	     // Registered for the life of the activity; onDestroy unregisters it.
	     registerReceiver(weChatReceiver, filter);

	}

    private AccountBroadcastReceiver weChatReceiver;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (weChatReceiver != null) {
			unregisterReceiver(weChatReceiver);
		}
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
	


}

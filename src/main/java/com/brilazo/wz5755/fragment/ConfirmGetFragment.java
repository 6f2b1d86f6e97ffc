/*
 * Shows a withdrawal amount, channel and payee for confirmation, then runs a verification-code
 * dialog and posts the withdrawal request. newInstance packs money and account into arguments that
 * onCreate reads back, and onCreateView binds them to the views. The dialog views, the countdown
 * handler and countdownSeconds are package-visible fields, and each listener and handler object is
 * built with this fragment. Reflection on the dialog's showing flag keeps the dialog open when its
 * buttons are tapped, until onDestroy restores the flag and dismisses it.
 */
package com.brilazo.wz5755.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.AccountCallback;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.member.AccountInfo;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.HttpHelper;

public class ConfirmGetFragment extends Fragment{
	private AccountInfo account;
	UserInfo user;
	private int money;
	static final int MSG_COUNTDOWN = 2;
	Context context;
	private TextView moneyText,channelText,accountText,confirmButton;
	AccountCallback listener;
	EditText codeEdit;
	TextView getCodeButton,errorText;
	int countdownSeconds = 60;
	AlertDialog dialog;
	String tag = getClass().getSimpleName();
	/**
	 * Stores money under "_money" and the account as a Parcelable under "_account"; onCreate reads
	 * the same keys, so both places must change together.
	 */
	public static ConfirmGetFragment newInstance(int money,AccountInfo account){
		ConfirmGetFragment fragment = new ConfirmGetFragment();
		Bundle args = new Bundle();
		args.putInt("_money", money);
		args.putParcelable("_account", account);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any queued countdown message so the handler does not act on this fragment after it
		// is destroyed.
		handler.removeMessages(MSG_COUNTDOWN);
		// The code dialog's showing flag was forced false, so it is set back before the dismiss.
		if (dialog != null) {
			forceShow(dialog);
			dialog.dismiss();
		}
	}

	private void bindData(){
		moneyText.setText(money + "元");
		// Any remark other than "weixin", null included, shows the second label.
		String channel = "weixin".equals(account.remark)?"微信":"支付宝";
		channelText.setText(channel);
		accountText.setText(account.payee);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	private void findViews(View v){
		moneyText = (TextView)v.findViewById(R.id.moneyTV);
		channelText = (TextView)v.findViewById(R.id.channelTV);
		accountText = (TextView)v.findViewById(R.id.accountTV);
		confirmButton = (TextView)v.findViewById(R.id.confirmTV);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement AccountCallback, otherwise this cast throws ClassCastException
		// on attach.
		listener = (AccountCallback)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		account = getArguments().getParcelable("_account");
		money = getArguments().getInt("_money");
		user = AccountManager.getUser(context);
		if(account==null || user==null) {
			listener.onFinish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout's own root layout parameters are ignored; findViews must
		// run before bindData, which writes into those views.
		View view = inflater.inflate(R.layout.fragment_confirm_get, null);
		findViews(view);
		bindData();
		return view;
	}

	void requestWithdraw(String code){
		if (!HttpUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.cannot_connect_tips, Toast.LENGTH_SHORT).show();
		} else {
			// The device id is the key passed to CryptoUtil.encrypt for every other field, and it
			// is also sent unencrypted as the imei parameter.
			String key = CommonUtils.getDeviceId(context);
			RequestParams params = new RequestParams();
			params.put("target", CryptoUtil.encrypt(key, account.remark));
			params.put("amount", CryptoUtil.encrypt(key, money + ""));
			params.put("bid", CryptoUtil.encrypt(key, account.id));
			params.put("payee", CryptoUtil.encrypt(key, account.payee));
			params.put("account", CryptoUtil.encrypt(key, account.account));
			params.put("code", CryptoUtil.encrypt(key, code));
			params.put("mobile", CryptoUtil.encrypt(key, user.mobile));
			params.put("imei", key);

			HttpHelper.post(context, HttpUtil.cashWithdrawUrl, params, new ConfirmGetWithdrawResponseHandler(ConfirmGetFragment.this));
		}
	}

	final void showCodeDialog(){
		View v  = LayoutInflater.from(context).inflate(R.layout.dialog_get_coupon,null,false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		codeEdit = (EditText)v.findViewById(R.id.getCouponCET);
		getCodeButton = (TextView)v.findViewById(R.id.getCouponTV);
		errorText = (TextView)v.findViewById(R.id.errorTV);
		errorText.setText("");
		getCodeButton.setOnClickListener(new ConfirmGetSendCodeClickListener(this));
		builder.setView(v);
		builder.setTitle("输入验证码");
		builder.setPositiveButton("确定", new ConfirmGetCodeDialogListener(this));
		builder.setNegativeButton("取消",new ConfirmGetDismissListener(this));
		dialog = builder.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new ConfirmGetBackKeyListener(this));
		// This must follow show, because showing sets the flag back to true; while it is false,
		// the dialog's own dismiss does nothing, so the buttons no longer close it.
		forceDismiss(dialog);
		CommonUtils.showKeyboardDelayed(context,codeEdit);
	}

	private void forceDismiss(Dialog dialog) {
		try {
			// Two getSuperclass steps walk from the support AlertDialog up to android.app.Dialog,
			// where mShowing is declared; any reflection failure is printed and ignored, which
			// leaves normal dismiss behaviour.
			java.lang.reflect.Field field = dialog.getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void requestCode(){
		// The countdown message is queued before the request is posted, so it does not wait for
		// the server's answer.
		handler.sendEmptyMessage(MSG_COUNTDOWN);
		RequestParams params = new RequestParams();
		params.put("channel", "docash");
		params.put("mobile",user.mobile);
		HttpHelper.post(context,HttpUtil.smsSendUrl,params,new ConfirmGetSendCodeResponseHandler(ConfirmGetFragment.this));
	}

	/**
	 * This is created during construction, before onCreate, so onDestroy always has a handler to
	 * clear.
	 */
	Handler handler = new ConfirmGetCountdownHandler(ConfirmGetFragment.this);

	/**
	 * Takes the same reflective path as forceDismiss but sets the flag true, restoring normal
	 * dismiss; onDestroy calls it before dismissing.
	 */
	public void forceShow(Dialog dialog) {
		try {
			java.lang.reflect.Field field = dialog.getClass().getSuperclass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

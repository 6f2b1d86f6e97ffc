/*
 * Lets the user choose a cash-withdrawal amount (a preset of 10 to 50, or a value derived from the
 * balance) and a platform (WeChat by default, or Alipay), after loading the balance and linked
 * accounts from the server. onAttach takes the host as the AccountCallback, onCreate keeps the
 * context, and onCreateView binds the views and then runs setupViews. setupViews sets the defaults
 * and starts loadAccountInfo, whose reply handleAccountInfo turns into the balance text, the
 * next-step state and the two account objects. On submit, the locally stored user's binding flags
 * decide whether the amount and account go to the callback or a bind prompt is shown. A bind
 * result that comes back through onActivityResult triggers a new load.
 */
package com.brilazo.wz5755.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.AccountCallback;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.member.AccountInfo;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.session.model.UserInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击提现后的选择提现方式和金额
 */
public class GetCashOptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to true when loadAccountInfo starts. Cleared when it finds no network or when
     * handleAccountInfo finishes.
     */
    AlertDialog dialog;
    boolean loading;

    /**
     * onActivityResult reloads the accounts only for a result with this request code and
     * RESULT_OK.
     */
    final int bindRequestCode = 1;

    /**
     * Exactly one of these five presets or amountInput is marked selected at a time. setupViews
     * and every amount branch of onClick set all six selections together to keep that true.
     */
    private TextView option10, option20, option30, option40, option50;
    //用户输入的金额
    TextView amountInput;
    private RadioButton weixinRadio, alipayRadio;
    private TextView submitButton;
    private LinearLayout weixinLayout, alipayLayout;
    private AccountCallback callback;
    /**
     * These stay null until a successful reply arrives, and alipayAccount also stays null when the
     * reply's alipay entry is null.
     */
    private AccountInfo alipayAccount, weixinAccount;
    private TextView balanceText;

    //当前余额
    private double money;

    ErrorView errorView;
    private Context context;
    /**
     * Holds 10, 20, 30, 40 or 50 for a preset, or CommonUtils.roundToTens(money) for the custom
     * field. submitWithdraw passes it to the callback.
     */
    int cashAmount;//用户选择的提现额度

    /**
     * Decides which binding checks submitWithdraw applies and which account it hands on.
     */
    private boolean isWeChat = false;//用户选择的平台

    String tag = getClass().getSimpleName();

    /**
     * The balance goes under the "_money" argument, but the money field used in this class is
     * filled from the server reply in handleAccountInfo.
     */
    public static GetCashOptionFragment newInstance(double money) {
        GetCashOptionFragment fragment = new GetCashOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("_money", money);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs bindViews to have run first, because every view field is used here. Sets the defaults
     * to WeChat and 10 before the first load, so the screen has a valid choice even if loading
     * fails.
     */
    private void setupViews() {
        option10.setOnClickListener(this);
        option20.setOnClickListener(this);
        option30.setOnClickListener(this);
        option50.setOnClickListener(this);
        option40.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        amountInput.setOnClickListener(this);

        isWeChat = true;//默认为微信
        //输入框添加监听事件
        amountInput.addTextChangedListener(new GetCashAmountWatcher(this));
        //将微信设置为默认提现方式
        if (isWeChat) {
            weixinRadio.setChecked(true);
            alipayRadio.setChecked(false);
        } else {
            weixinRadio.setChecked(false);
            alipayRadio.setChecked(true);
        }
        //提现金额设置为10 默认
        cashAmount = 10;
        option10.setSelected(true);
        option20.setSelected(false);
        option30.setSelected(false);
        option50.setSelected(false);
        option40.setSelected(false);
        amountInput.setSelected(false);

        // The error view's retry button goes through a listener that holds this fragment.
        errorView.setRetryOnClik(new GetCashOptionClickListener(this));

        // Starts last, after all listeners and defaults are in place, so a quick reply finds a
        // fully set-up screen.
        loadAccountInfo();
    }

    /**
     * The ids run text_view to text_view4 for 10 to 50 and text_view5 for the custom amount.
     * onClick switches on the same ids, so any change here must match there.
     */
    private void bindViews(View view) {
        option10 = (TextView) view.findViewById(R.id.text_view);
        option20 = (TextView) view.findViewById(R.id.text_view1);
        option30 = (TextView) view.findViewById(R.id.text_view2);
        option50 = (TextView) view.findViewById(R.id.text_view4);
        option40 = (TextView) view.findViewById(R.id.text_view3);
        amountInput = (TextView) view.findViewById(R.id.text_view5);
        weixinLayout = (LinearLayout) view.findViewById(R.id.layout_wechat);
        alipayLayout = (LinearLayout) view.findViewById(R.id.layout_alipay);
        weixinRadio = (RadioButton) view.findViewById(R.id.weixin_radio);
        alipayRadio = (RadioButton) view.findViewById(R.id.alipay_radio);
        submitButton = (TextView) view.findViewById(R.id.sub_button);
        errorView = (ErrorView) view.findViewById(R.id.error_view);
        balanceText = (TextView) view.findViewById(R.id.balance_text);
    }

    //提示未绑定当前提现账号
    private void showBindDialog(String accountName) {
        // accountName is spliced into the message, so it must name the account to bind. The dialog
        // is kept in the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您需要绑定" + accountName + "才能进行提现操作");
        builder.setPositiveButton("去绑定", new GetCashOptionAccountListener(this));
        builder.setNegativeButton("取消", new GetCashOptionEmptyListener(this));
        dialog = builder.show();
    }

    /**
     * 设置下一步的状态
     *
     * @param enable
     */
    private void updateNextStepState(boolean enable) {
        Log.e(tag, "tree this is updateNextStepState:" + enable);
        // Enabled shows white text and disabled shows the lighter "#fbfbfb" tint.
        // handleAccountInfo enables it only when the rounded balance is at least 10.
        if (enable) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            submitButton.setTextColor(Color.parseColor("#fbfbfb"));
            submitButton.setEnabled(false);
        }
    }

    /**
     * 提交提现的请求
     */
    private void submitWithdraw() {
        //网络请求 分别判断以下是否绑定了手机号 微信号 然后进行提现请求
        if (!HttpUtil.isNetworkAvailable(context)) {
            // When offline, only a toast is shown, and neither the callback nor a dialog is
            // reached.
            Toast.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
        } else {
            // Binding flags come from the user stored by AccountManager, not from the account
            // reply.
            UserInfo info = AccountManager.getUser(context);
            Logger.log(tag, "tree this is " + "info.isBindWeiChat:" + info.wechatVerified + " info.isBindZhifubao:" + info.alipayVerified + " isWeChat:" + isWeChat);
            // WeChat needs both WeChat and phone verification. WeChat is checked first, so a user
            // with neither bound is asked to bind WeChat before the phone.
            if (isWeChat) {
                if (info.wechatVerified) {//微信已经绑定
                    if (info.mobileVerified) {
                        callback.onResult(cashAmount, weixinAccount);
                    } else {
                        //同提示用户先去绑定手机号码
                        showBindDialog("手机号码");
                    }
                } else {
                    //提示用户先去绑定微信
                    showBindDialog("微信");
                }
            } else {
                // Alipay needs only its own verification flag, with no phone check.
                if (info.alipayVerified) {
                    callback.onResult(cashAmount, alipayAccount);
                } else {
                    //提示用户先去绑定支付宝
                    showBindDialog("支付宝");
                }
            }
        }

    }


    /**
     * Reads status, code and msg before branching. Because getBoolean, getInt and getString throw
     * when a key is missing, such a reply ends in the catch with state 4. On success, data.weixin
     * is required but alipay is optional through isNull. Code 10001 logs the user out, broadcasts
     * a relogin and tells the host to finish. Any other failure shows the server message and sets
     * state 4. loading is cleared after every path that returns normally.
     */
    final void handleAccountInfo(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean status = json.getBoolean("status");
            int code = json.getInt("code");
            String message = json.getString("msg");
            if (status) {
                JSONObject data = json.getJSONObject("data");
                JSONObject weixinJson = data.getJSONObject("weixin");
                // The value passes through float before it is stored in the double field.
                money = (float) data.getDouble("money");
                balanceText.setText(CommonUtils.roundToTens(money) + "元");
                // The shown balance and the enable check both use the same roundToTens value, so
                // the button matches what is displayed.
                updateNextStepState(CommonUtils.roundToTens(money) >= 10);

                weixinAccount = AccountInfo.fromJson(weixinJson);
                weixinAccount.remark = "weixin";
                if (!data.isNull("alipay")) {
                    JSONObject alipayJson = data.getJSONObject("alipay");
                    Logger.log(tag, "tree this is :" + TextUtils.isEmpty(alipayJson.toString()));
                    alipayAccount = AccountInfo.fromJson(alipayJson);
                    alipayAccount.remark = "alipay ";
                }
                // Within this class, state 5 marks loading, 4 a failure and 10 a loaded page.
                errorView.setState(10);
            } else {
                if (code == 10001) {
                    Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                    AccountManager.logout(context);
                    AccountManager.sendReloginBroadcast(context);
                    callback.onFinish();
                } else {
                    Toast.makeText(context, message + "", Toast.LENGTH_SHORT).show();
                    errorView.setState(4);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            errorView.setState(4);
        }
        loading = false;
    }


    final void loadAccountInfo() {
        // The loading state and flag are set before the network check, so the offline branch must
        // undo both.
        errorView.setState(5);
        loading = true;
        Log.e(tag, "tree this is isNetworkConnected:" + HttpUtil.isNetworkAvailable(context));
        if (!HttpUtil.isNetworkAvailable(context)) {
            Log.e(tag, "tree this is 网络没有连接");
            errorView.setState(4);
            loading = false;
        } else {
            // The GET reply goes to a response handler that holds this fragment.
            HttpHelper.get(HttpUtil.cashAccountUrl, new GetCashOptionResponseHandler(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After binding, the accounts are reloaded so the new one can be chosen.
        if (resultCode == Activity.RESULT_OK && requestCode == bindRequestCode) {
            Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
            loadAccountInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AccountCallback, or this cast throws ClassCastException
        // at attach time.
        callback = (AccountCallback) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.sub_button://下一步
                submitWithdraw();
                break;
            case R.id.layout_wechat://微信
                isWeChat = true;
                weixinRadio.setChecked(true);
                alipayRadio.setChecked(false);
                break;
            case R.id.layout_alipay://支付宝
                isWeChat = false;
                weixinRadio.setChecked(false);
                alipayRadio.setChecked(true);
                break;
            case R.id.text_view://10元
                cashAmount = 10;
                option10.setSelected(true);
                option20.setSelected(false);
                option30.setSelected(false);
                option50.setSelected(false);
                option40.setSelected(false);
                amountInput.setSelected(false);
                break;
            case R.id.text_view1://20元
                cashAmount = 20;
                option10.setSelected(false);
                option20.setSelected(true);
                option30.setSelected(false);
                option50.setSelected(false);
                option40.setSelected(false);
                amountInput.setSelected(false);
                break;
            case R.id.text_view2://30元
                cashAmount = 30;
                option10.setSelected(false);
                option20.setSelected(false);
                option30.setSelected(true);
                option50.setSelected(false);
                option40.setSelected(false);
                amountInput.setSelected(false);
                break;
            case R.id.text_view3://40元
                cashAmount = 40;
                option10.setSelected(false);
                option20.setSelected(false);
                option30.setSelected(false);
                option50.setSelected(false);
                option40.setSelected(true);
                amountInput.setSelected(false);
                break;
            case R.id.text_view4://50元
                cashAmount = 50;
                option10.setSelected(false);
                option20.setSelected(false);
                option30.setSelected(false);
                option50.setSelected(true);
                option40.setSelected(false);
                amountInput.setSelected(false);
                break;
            case R.id.text_view5://自定义输入
                // The custom entry takes its amount from the balance through roundToTens, not from
                // the text in amountInput.
                cashAmount = CommonUtils.roundToTens(money);
                option10.setSelected(false);
                option20.setSelected(false);
                option30.setSelected(false);
                option50.setSelected(false);
                option40.setSelected(false);
                amountInput.setSelected(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every toast, the dialog builder and the network checks use this context. It is set
        // before onCreateView triggers the first load.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_cash_option, null);
        // bindViews must run before setupViews, which dereferences every view field.
        bindViews(view);
        setupViews();
        return view;
    }
}

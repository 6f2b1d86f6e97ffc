/*
 * Runs a daily check-in screen with a month calendar. On open it requests status from
 * signIndexUrl, and parseSignInfo turns the JSON into a SignInfo carrying signed and unsigned days
 * per month key. It passes that to the handler as MSG_SIGN_DONE, or sends MSG_NO_DATA for code
 * 10001. sign() submits today's check-in to signConfirmUrl, and requestSign() posts the calendar's
 * year and month, encrypted with the device id, to signIndexUrl. The last check-in time is kept in
 * PrefsStore so the calendar can mark today as signed before the server replies.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.MainActivity;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.member.CodeUtils;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.CryptoUtil;
import com.brilazo.wz5755.util.DayUtil;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;
import com.brilazo.wz5755.view.CalendarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends AppCompatActivity {
    private RelativeLayout signLayout;
    private RelativeLayout rewardLayout;
    TextView monthText;
    CalendarView calendarView;

    /**
     * Set when the instance is constructed; used as the tag for every log line in this class.
     */
    String logTag = getClass().getSimpleName();

    Context context;
    private RelativeLayout ruleLayout;
    TextView signStateText;
    TextView daysText;
    TextView totalMoneyText;
    private TextView signButton;

    /**
     * A single listener serves the sign, reward and rule rows, the sign button and the left/right
     * calendar arrows.
     */
    View.OnClickListener clickListener = new SignActionListener(SignActivity.this);
    AlertDialog progressDialog;
    AlertDialog dialog;
    /**
     * Message codes for handler: MSG_SIGN_DONE carries a SignInfo in obj, and MSG_NO_DATA carries
     * nothing.
     */
    static final int MSG_SIGN_DONE = 1;
    static final int MSG_NO_DATA = 2;
    Handler handler = new SignMessageHandler(SignActivity.this);

    /**
     * Reuses MainActivity.LOGIN_REQUEST_CODE as the request code, so the caller receives the
     * result under that code.
     */
    public static void start(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,SignActivity.class);
        activity.startActivityForResult(intent,MainActivity.LOGIN_REQUEST_CODE);
    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View actionBarLayout = View.inflate(context, R.layout.search_title_close, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        /**
         * 左边菜单图标
         */
        TextView titleText = (TextView) actionBarLayout.findViewById(R.id.txt_title);
        titleText.setText("签到");
        ImageView closeIcon = (ImageView) actionBarLayout.findViewById(R.id.img_menu);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, closeIcon, R.drawable.ic_clear_black_36dp, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.btn_back).setOnClickListener(new SignCloseListener(SignActivity.this));
    }



    private void initViews() {
        signLayout = (RelativeLayout) findViewById(R.id.layout_sign);
        rewardLayout = (RelativeLayout) findViewById(R.id.layout_reward);
        monthText = (TextView) findViewById(R.id.text_month);
        calendarView = (CalendarView) findViewById(R.id.layout_calendar);
        ImageView infoIcon = (ImageView) findViewById(R.id.img_text);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, infoIcon, R.drawable.ic_text_format_black_24dp, Color.BLACK, Color.parseColor("#737373"), size, size);
        ImageView boardIcon = (ImageView) findViewById(R.id.img_scoreboard);
        ImageLoader.setTintedIcon(context, boardIcon, R.drawable.ic_scoreboard_black_24dp, Color.BLACK, Color.parseColor("#737373"), size, size);
        ruleLayout = (RelativeLayout) findViewById(R.id.layout_rule);
        signStateText = (TextView) findViewById(R.id.txt_data_day);
        daysText = (TextView) findViewById(R.id.txt_data_total);
        totalMoneyText = (TextView) findViewById(R.id.txt_sign_wz_num);
        signButton = (TextView) findViewById(R.id.txt_sign_btn);
    }


    /**
     * Sets the month label, starts the status request, then marks today from the stored time. That
     * stored time is 0 when the last reply said not signed, so the same-day check fails in that
     * case.
     */
    private void bindListeners() {
        signLayout.setOnClickListener(clickListener);
        rewardLayout.setOnClickListener(clickListener);
        ruleLayout.setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        findViewById(R.id.left).setOnClickListener(clickListener);
        findViewById(R.id.right).setOnClickListener(clickListener);
        monthText.setText("" + calendarView.getYearAndmonth());
        loadSignInfo();



        if(DayUtil.isSameDay(System.currentTimeMillis(),PrefsStore.getSignTime(context))){
            calendarView.markSignSuccess();
        }


    }

    /**
     * 签到攻略
     */
    final void showGuide(){

        Builder builder = new Builder(context);
        builder.setTitle("签到攻略");
        builder.setMessage(R.string.acquire_wz_guide_message);
        builder.setPositiveButton("确定",new SignDialogDismissListener(SignActivity.this));
        dialog = builder.show();
        dialog.setCancelable(true);


    }

    private void loadSignInfo() {
        HttpHelper.get(HttpUtil.signIndexUrl, new SignStatusResponseHandler(SignActivity.this));
    }

    /**
     * calendarView.getMonth() yields year at index 0 and month at index 1. The month is
     * zero-padded, so month 3 becomes "03" and is appended to the year digits.
     */
    public void requestSign() {

        int[] params = calendarView.getMonth();

        int year = params[0];

        String month = String.format("%02d", params[1]);



        String encryptParams = String.valueOf(year) + month;

        Log.e(logTag, "tree this is params:" + encryptParams);

        String deviceId = CommonUtils.getDeviceId(context);

        RequestParams postParams = new RequestParams();

        // The year-month string is encrypted with the device id as key, while the id itself is
        // sent in plain form as imei.
        postParams.put("month", CryptoUtil.encrypt(deviceId, encryptParams));

        postParams.put("imei", deviceId);

        HttpHelper.post(context, HttpUtil.signIndexUrl, postParams, new SignDataResponseHandler(SignActivity.this));

    }

    protected void showProgress(String text) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        View progressLayout = View.inflate(context, R.layout.dialog_progress, null);
        TextView progressText = ((TextView) progressLayout.findViewById(R.id.txt_progress));
        progressText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(progressLayout);
        progressDialog = builder.show();
    }

    /**
     * Without a network only a toast appears and no request or progress dialog is started.
     */
    public void sign() {

        if(!HttpUtil.isNetworkAvailable(context)){
            Toast.makeText(context,R.string.sign_unavalable_network,Toast.LENGTH_SHORT).show();
        }else {
            showProgress("正在签到...");

            HttpHelper.get(HttpUtil.signConfirmUrl, new SignSubmitResponseHandler(SignActivity.this));
        }

    }

    /**
     * status true builds a SignInfo and sends MSG_SIGN_DONE. status false with code 10001 sends
     * MSG_NO_DATA, and any other code sends nothing. A missing or mistyped field throws
     * JSONException, which is only logged, so the screen is left unchanged.
     */
    public void parseSignInfo(String responseBody) {

        SignInfo signInfo;

        try {
            JSONObject data = new JSONObject(responseBody);
            boolean status = data.getBoolean("status");
            int code = data.getInt("code");
            signInfo = new SignInfo(SignActivity.this);

            // Any field read below that is missing aborts the whole parse, and no message is sent.
            if (status) {
                JSONObject realData = data.getJSONObject("data");
                // The stored sign time follows the server: it is set to now when signed and to 0
                // when not, and bindListeners compares against it on the next open.
                signInfo.todaySigned = realData.getBoolean("isSign");
                if(signInfo.todaySigned){
                    PrefsStore.setSignTime(context,System.currentTimeMillis());
                }else {
                    PrefsStore.setSignTime(context, 0L);
                }
                // The map key is derived from the first entry's date only, so all entries are
                // filed under one month key.
                String key = "";
                List<String> signDays = new ArrayList<>();
                JSONArray beforedata = realData.getJSONArray("beforedata");
                for (int i = 0; i < beforedata.length(); i++) {
                    JSONObject signData = beforedata.getJSONObject(i);
                    String date = signData.getString("date");
                    double amount = signData.getDouble("amount");
                    if (TextUtils.isEmpty(key)) {
                        key = CodeUtils.decrementSuffix(date);
                    }
                    // Entries whose day string comes back empty are left out of signDays.
                    String day = CodeUtils.lastTwoAsString(date);
                    if (!TextUtils.isEmpty(day)) {
                        signDays.add(day);
                        Log.e(logTag, "tree this is day:" + day);
                    }

                }
                Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
                // With an empty beforedata the key stays "", and no signed-day entry is added.
                if (!TextUtils.isEmpty(key)) {
                    dataMap.put(key, signDays);
                    Log.e(logTag,"tree this is key:"+key);
                }
                signInfo.days = realData.getInt("days");
                signInfo.totalMoney = realData.getDouble("totalSign");
                signInfo.todayMoney = realData.getDouble("todaywillbe");
                Log.e(logTag,"tree this is todayMoney:"+signInfo.todayMoney);
                // lastDay is taken from "last" and firstDay from "first".
                String lastSignDay = realData.getString("last");
                String firstSignDay = realData.getString("first");
                // The loop below runs from lastDay+1 up to firstDay-1 and is empty when
                // lastDay+1 >= firstDay.
                int lastDay = CodeUtils.lastTwoAsInt(lastSignDay);
                int firstDay = CodeUtils.lastTwoAsInt(firstSignDay);
                Log.e(logTag, "tree this is 第一天签到的时间:" + lastDay+" 最后一天签到的时间:"+firstDay);
                // 收集两个日期之间没有签到的日子
                List<String> unsignDays = new ArrayList<>();
                // Example: lastDay 3, firstDay 7 and signDays {"4","6"} give unsignDays {"5"}. Matching
                // is against ""+i with no padding, so a day counts as signed only if it is stored
                // unpadded.
                for(int i=lastDay+1;i<firstDay;i++){
                    Log.e(logTag,"tree this is index:"+signDays.indexOf(""+i)+" i:"+i);
                    if(signDays.indexOf(""+i)==-1){
                        unsignDays.add(""+i);
                        Log.e(logTag,"tree this is 没有签到的日子");
                    }
                }
                if(!unsignDays.isEmpty()){
                    Log.e(logTag,"tree this is 存在没有签到的数据");
                    // Unsigned days are stored under unsignMarker prefixed to the same key, beside
                    // the signed days.
                    dataMap.put(CodeUtils.unsignMarker+key,unsignDays);

                }
                signInfo.signData = dataMap;
                // Message.obtain reuses pooled messages; the SignInfo travels in obj to
                // SignMessageHandler, which runs it on the handler's thread.
                handler.sendMessage(Message.obtain(handler,MSG_SIGN_DONE,signInfo));
            } else {
                if (code == 10001)
                    handler.sendEmptyMessage(MSG_NO_DATA);
            }

        }catch (JSONException e){
            e.printStackTrace();
            Log.e(logTag,"tree this is e:"+e.toString());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Must be set before initToolbar and initViews, which use it to inflate views and convert
        // dp sizes. bindListeners runs last because it uses the views that initViews looks up.
        context = this;
        initToolbar();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped so none reach the handler after the activity is gone.
        handler.removeMessages(MSG_SIGN_DONE);
        handler.removeMessages(MSG_NO_DATA);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session resume, paired with onPause above.
        MobclickAgent.onResume(context);
    }
}

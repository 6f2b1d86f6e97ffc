/*
 * Builds the account screen: balance and VIP and info items, plus rows that open account, cash,
 * invite, sign-in, income, article and notice screens. refreshData fetches income data with a
 * TreeResponseHandler that receives this fragment, and refreshIfStale limits repeat fetches to one
 * every three minutes once loaded is true. onCreate registers LoginReceiver2 for
 * AccountManager.ACTION_ACCOUNT_REFRESH and onDestroy unregisters it, and a MineFragmentHandler
 * also holds this fragment. onCreateView binds the views, and setupViews starts the first fetch.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.activity.AcountMangerAcitvity;
import com.brilazo.wz5755.activity.ArticleActivity;
import com.brilazo.wz5755.activity.GetCashActivity;
import com.brilazo.wz5755.activity.InComInfoActivity;
import com.brilazo.wz5755.activity.InviteCodeActivity;
import com.brilazo.wz5755.activity.InviteFriendsActivity;
import com.brilazo.wz5755.activity.SignActivity;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;

public class MineFragment extends Fragment implements View.OnClickListener {
    public String tag = getClass().getSimpleName();
    TextView articleText;
    TextView noticeText;
    TextView balanceText;
    TextView vipText;
    TextView infoText;
    Context context;
    /**
     * Created when the field is initialised, before onCreate, holding a reference to this
     * fragment.
     */
    Handler handler = new MineFragmentHandler(this);
    private LoginReceiver2 receiver;
    private RelativeLayout accountLayout, inviteFriendsLayout,
            signLayout, incomeLayout,
            articleLayout, noticeLayout;
    private LinearLayout vipLayout, infoLayout;
    private TextView cashText;
    private TextView inviteCodeText;
    private final int firstCode = 11, secondCode = 12;

    /**
     * Looks up a view by id and casts it to ImageView; the id must refer to an ImageView or the
     * cast throws.
     */
    private ImageView findImageView(View rootView, int viewId) {
        return (ImageView) rootView.findViewById(viewId);
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private void initViews(View rootView) {
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.account_layout);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
        cashText = (TextView) rootView.findViewById(R.id.get_cash_text);
        inviteFriendsLayout = (RelativeLayout) rootView.findViewById(R.id.invite_friends_layout);
        signLayout = (RelativeLayout) rootView.findViewById(R.id.sign_layout);
        incomeLayout = (RelativeLayout) rootView.findViewById(R.id.income_layout);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.vip_layout);
        vipText = (TextView) rootView.findViewById(R.id.vip_text);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.info_layout);
        articleLayout = (RelativeLayout) rootView.findViewById(R.id.article_layout);
        articleText = (TextView) rootView.findViewById(R.id.text_article);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.notice_layout);
        noticeText = (TextView) rootView.findViewById(R.id.text_notice);
        infoText = (TextView) rootView.findViewById(R.id.info_text);
        inviteCodeText = (TextView) rootView.findViewById(R.id.invite_code_text);
    }

    private void setupViews(View rootView) {
        accountLayout.setOnClickListener(this);
        cashText.setOnClickListener(this);

        inviteFriendsLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        inviteCodeText.setOnClickListener(this);
        // Every row icon is 24dp; the article and notice rows reuse the income drawable and its
        // colours.
        int sizeIcon = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.invite_friends_icon), R.drawable.invite_friends, Color.BLACK, Color.parseColor("#2878ff"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.sign_icon), R.drawable.mine_sign, Color.BLACK, Color.parseColor("#f5a816"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.account_icon), R.drawable.acount, Color.BLACK, Color.parseColor("#ffb4b4"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.income_icon), R.drawable.mine_money, Color.BLACK, Color.parseColor("#b7b7b7"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.article_icon), R.drawable.mine_money, Color.BLACK, Color.parseColor("#b7b7b7"), sizeIcon, sizeIcon);
        ImageLoader.setTintedIcon(context, findImageView(rootView, R.id.notice_icon), R.drawable.mine_money, Color.BLACK, Color.parseColor("#b7b7b7"), sizeIcon, sizeIcon);
        // Runs on each view creation, so every new view starts a fetch whatever the throttle
        // state.
        refreshData();
    }

    /**
     * Time in milliseconds when refreshData last started; it stays 0 until the first call.
     */
    private long lastRefreshTime;
    /**
     * refreshIfStale reads false as nothing loaded yet and fetches without checking the throttle.
     */
    boolean loaded = false;
    final void refreshData() {
        // The time is stamped before the network check, so an attempt made offline still counts,
        // and refreshIfStale then waits three minutes from it.
        lastRefreshTime = System.currentTimeMillis();
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpHelper.get(HttpUtil.incomeUrl, new TreeResponseHandler(this));
        }
    }

    /**
     * For example, with lastRefreshTime 1,000,000 and now 1,150,000 the gap is 150,000 ms, which
     * is within 180,000, so nothing happens; at 1,200,000 the gap of 200,000 is over the limit and
     * a fetch starts.
     */
    public void refreshIfStale() {
        if (!loaded) {
            refreshData();
        } else {
            Logger.log(tag, "tree this is mLastRefreshTime:" + lastRefreshTime);
            long now = System.currentTimeMillis();
            // No recorded attempt means there is nothing to measure from, so this returns without
            // fetching.
            if (lastRefreshTime <= 0) {
                return;
            }
            // Three minutes is 180,000 ms, and a gap of exactly that is still counted as too
            // early.
            if (now - lastRefreshTime <= 3 * 60 * 1000) {
                return; // too early to refresh
            }
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_text:
                InviteCodeActivity.start(context);
                break;
            case R.id.account_layout:
                //进入账号管理
                AcountMangerAcitvity.start(context);
                break;
            case R.id.get_cash_text:
                //提现
                GetCashActivity.start(context);
                break;
            case R.id.invite_friends_layout:
                //邀请好友
                InviteFriendsActivity.start(getActivity());
                break;
            case R.id.sign_layout:
                //签到 , 记录打开签到页面的时间
                PrefsStore.setOpenSignTime(context, System.currentTimeMillis());
                SignActivity.start(getActivity());
                break;
            case R.id.income_layout:
                InComInfoActivity.start(context);
                break;
            case R.id.article_layout:
                // Article and notice rows open the same activity and differ only in the integer
                // passed, 5 or 6.
                ArticleActivity.start(context, 5);
                break;
            case R.id.notice_layout:
                ArticleActivity.start(context, 6);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        receiver = new LoginReceiver2(this);
        IntentFilter filter = new IntentFilter();
        // Only the account-refresh action is delivered to LoginReceiver2.
        filter.addAction(AccountManager.ACTION_ACCOUNT_REFRESH);
        context.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(rootView);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same context stored in onCreate, matching the registration.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        // Only calls super, so coming back to the screen does not run refreshIfStale by itself.
        super.onResume();
    }
}

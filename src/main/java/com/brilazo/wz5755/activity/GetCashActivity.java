/*
 * Hosts the withdrawal flow in one container and swaps between an option fragment and a confirm
 * fragment. It implements AccountCallback so the fragments can drive it: showOption puts the
 * option fragment back and shows the progress button, and onResult swaps in the confirm fragment
 * for the chosen amount and account. onFinish, onSuccess and onLoginExpired each close the screen.
 * The option fragment first appears from onPostCreate, after onCreate has built the toolbar, which
 * sets bottomBar, and found the container.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.AccountCallback;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.fragment.ConfirmGetFragment;
import com.brilazo.wz5755.fragment.GetCashOptionFragment;
import com.brilazo.wz5755.member.AccountInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GetCashActivity extends AppCompatActivity implements AccountCallback{
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GetCashActivity.class);
        context.startActivity(intent);
    }
    Context context;
    private View bottomBar;
    FrameLayout container;
    private double amount;
    private String tag = this.getClass().getSimpleName();

    private void findViews(){
        container = (FrameLayout) findViewById(R.id.container);
    }
    /**
     * Besides the title and back arrow, the action bar gets a right-side label, and tapping that
     * bar opens the withdrawal progress list. bottomBar keeps a reference to the bar so showOption
     * and onResult can show or hide it; it must be set here before showOption first runs.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View actionBarLayout = View.inflate(context, R.layout.custom_actionbar, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        title.setText("提现");
        
        ImageView back_iv = (ImageView) actionBarLayout.findViewById(R.id.actionbar_back_icon);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, back_iv, R.drawable.ic_arrow_back_grey600_24dp, Color.BLACK, Color.parseColor("#737373"), size, size);

        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottomBar = actionBarLayout.findViewById(R.id.button_bar);
        TextView progressLabel = (TextView) actionBarLayout.findViewById(R.id.negative_button);
        progressLabel.setVisibility(View.VISIBLE);
        progressLabel.setTextColor(Color.parseColor("#2979ff"));
        progressLabel.setText("查看提现进度");
        View progressButton = findViewById(R.id.button_bar);
        progressButton.setVisibility(View.VISIBLE);
        progressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetCashProgrssActivity.start(context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        context = this;
        
        initToolbar();
        findViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showOption();
    }

    /**
     * replace removes whatever fragment the container holds, including the confirm fragment, and
     * tags the new one "option". commitAllowingStateLoss lets the commit run even after the state
     * has been saved, at the cost of the change not being restored.
     */
    @Override
    public void showOption() {
        bottomBar.setVisibility(View.VISIBLE);
        GetCashOptionFragment fragment = GetCashOptionFragment.newInstance(amount);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "option")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResult(int cashAmount, AccountInfo account) {
        bottomBar.setVisibility(View.GONE);
        ConfirmGetFragment confirm = ConfirmGetFragment.newInstance(cashAmount, account);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, confirm, "confirm")
        .commitAllowingStateLoss();
    }

    @Override
    public void onFinish() {
        finish();
    }

    /** The withdrawal went through; its progress screen is already opened on top. */
    @Override
    public void onSuccess() {
        finish();
    }

    /** The session ended; the account is already logged out and a relogin broadcast sent. */
    @Override
    public void onLoginExpired() {
        finish();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment confirmFragment = getSupportFragmentManager().findFragmentByTag("confirm");
            if(null != confirmFragment) {
                Log.e(tag, "tree this is 回到操作界面");
                getSupportFragmentManager().beginTransaction().remove(confirmFragment);
                showOption();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

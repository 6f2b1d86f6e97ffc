/*
 * Lets the signed-in user enter a friend's invite code and submit it to the server. onCreate
 * inflates the layout, binds the views and builds the toolbar. onPostCreate then reads the cached
 * UserInfo and either closes the screen or calls updateBindState to lock or unlock the form. Taps
 * on the two bind views go through one shared clickListener, and submitInviteCode validates the
 * code before posting it with InviteCodeResponseHandler. showLoading, showError and onPause share
 * the single loadingDialog field, so at most one progress dialog is kept open.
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
import android.text.TextUtils;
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
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;

public class InviteCodeActivity extends AppCompatActivity {
    private TextView bindButton;
    private TextView statusView;
    private TextView bindView;
    EditText inviteCodeEdit;
    Context context;
    String tag = this.getClass().getSimpleName();
    AlertDialog loadingDialog;

    /**
     * Built during field initialisation, before onCreate, when every view field is still null;
     * loadInviteState attaches this same instance to both bindView and bindButton.
     */
    View.OnClickListener clickListener = new InviteCodeClickListener(this);

    private void bindViews() {
        inviteCodeEdit = (EditText) this.findViewById(R.id.invite_code_edit);
        bindButton = (TextView) this.findViewById(R.id.textView_bind_code);
        bindView = (TextView) this.findViewById(R.id.textView_bind);
        statusView = (TextView) this.findViewById(R.id.textView_bind_status);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InviteCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Switches the form between read-only and editable. When invited is true, the button and field
     * are greyed and disabled and the stored code is shown; the "" + prefix turns a null code into
     * the text "null" instead of throwing. The else branch leaves whatever text the field already
     * holds.
     */
    final void updateBindState(boolean invited, String inviteCode) {
        if (invited) {
            bindButton.setTextColor(Color.parseColor("#eda6a8"));
            inviteCodeEdit.setTextColor(Color.parseColor("#cacaca"));
            bindButton.setEnabled(false);
            inviteCodeEdit.setEnabled(false);
            inviteCodeEdit.setText("" + inviteCode);
            statusView.setText("已接受好友邀请, 获得2元奖励");
        } else {
            bindButton.setTextColor(getResources().getColor(R.color.colorAccent));
            inviteCodeEdit.setTextColor(getResources().getColor(R.color.order_txt_black));
            bindButton.setEnabled(true);
            inviteCodeEdit.setEnabled(true);
            statusView.setText("绑定好友邀请码，将获得2元奖励");
        }
    }

    /**
     * Replaces the default action bar title with the toolbar_base layout so the title and the
     * tinted back icon can be set directly. The back container is found through the activity
     * because setCustomView has already attached the inflated view to the window.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        View view = View.inflate(context, R.layout.toolbar_base, null);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) view.findViewById(R.id.textview_title);
        titleView.setText("邀请码");

        ImageView iconView = (ImageView) view.findViewById(R.id.imageView_back);
        // Converts 24 dp to pixels so the icon keeps the same physical size on every screen
        // density.
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, 2131099649, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.imageView_back_container).setOnClickListener(new InviteCodeCloseListener(this));
    }

    /**
     * Runs from onPostCreate, after bindViews has filled the view fields. When AccountManager
     * returns no user, the activity finishes without ever calling updateBindState.
     */
    private void loadInviteState() {
        bindView.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);
        UserInfo userInfo = AccountManager.getUser(context);
        if (userInfo == null) {
            finish();
        } else {
            updateBindState(userInfo.invited, userInfo.inviteCode);
        }
    }

    /**
     * Checks run in order: network, then length, then self-invite. Example: "12345" has 5
     * characters and is rejected locally. A code of 6 or more characters that equals the number in
     * PrefsStore is refused as self-invitation. When no number is stored, any code of 6 or more
     * characters is posted. The loading dialog is shown before the request, and the handler also
     * receives the code.
     */
    final void submitInviteCode(String code) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.toast_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.length() < 6) {
            Toast.makeText(context, "请输入正确的邀请码", Toast.LENGTH_SHORT).show();
        } else {
            String userNumber = PrefsStore.getNumber(context);
            if (TextUtils.isEmpty(userNumber) || !code.equals(userNumber)) {
                showLoading("正在处理...");
                RequestParams params = new RequestParams();
                params.put("code", code);
                HttpHelper.post(context, HttpUtil.insertInviteUrl, params, new InviteCodeResponseHandler(this, code));
            } else {
                Toast.makeText(context, "你不能邀请自己", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses any earlier dialog before building a new one, so repeated calls never stack
     * dialogs. The new dialog is kept in loadingDialog so onPause and showError can close it.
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
     * Closes the progress dialog first so the error is not left behind it. The error dialog itself
     * is not stored; its button listener receives this activity.
     */
    protected void showError(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("失败提示");
        dialog.setMessage(error);
        dialog.setPositiveButton("确定", new InviteCodeDialogDismissListener(this));
        dialog.show();
    }

    /**
     * A RESULT_OK for request code 23, the code InviteFriendsActivity.start uses, closes this
     * screen as well. Any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 23:
                    InviteCodeActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        context = this;
        bindViews();
        initToolbar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the progress dialog from staying attached to a window that is
        // leaving the foreground.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The invite state is loaded here rather than in onCreate, so the toolbar and views are fully
     * set up before updateBindState touches them.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadInviteState();
    }

}

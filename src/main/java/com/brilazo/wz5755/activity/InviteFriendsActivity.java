/*
 * Shows the user's own invite code and a grid of four share actions. onCreate sets up the toolbar
 * and views, and onPostCreate calls setupContent. setupContent fills shareItems, attaches
 * InviteFriendsAdapter to the grid, and either shows the code cached in PrefsStore or fetches it
 * from the server while driving ErrorView states. Taps on grid cells arrive at onItemSelected,
 * whose positions follow the order in which buildShareItems adds items. The four actions are a
 * share to the WX app as a chat or timeline post on a pool thread, opening the SMS composer, or
 * copying a link to the clipboard. createThumbnail returns a cropped bitmap from a bundled icon.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.util.PrefsStore;
import com.brilazo.wz5755.view.ErrorView;

import java.util.ArrayList;

public class InviteFriendsActivity extends AppCompatActivity {
    Context context;
    String tag = this.getClass().getSimpleName();
    TextView codeView;
    ErrorView errorView;
    private GridView shareGrid;
    private InviteFriendsAdapter shareAdapter;
    private RelativeLayout inviteLayout;
    /**
     * Untyped list filled by buildShareItems; an item's index here is the grid position that
     * onItemSelected switches on.
     */
    ArrayList shareItems = new ArrayList();
    /**
     * Final int constants so the switch can use them as case labels; they must stay in step with
     * the add order in buildShareItems.
     */
    private final int wechatPosition = 0;
    private final int momentsPosition = 1;
    private final int smsPosition = 2;
    private final int copyPosition = 3;

    Handler handler = new Handler();

    /**
     * Positions outside 0 to 3 reach default and do nothing. Each tap is logged at error level.
     * Positions 0 and 1 pass 0 or 1 on to shareToWeChat.
     */
    void onItemSelected(int position) {
        Log.e(tag, "tree this is pos:" + position);
        switch (position) {
            case wechatPosition:
                shareToWeChat(0);
                break;
            case momentsPosition:
                shareToWeChat(1);
                break;
            case smsPosition:
                sendSms(HttpUtil.appDownloadUrl);
                break;
            case copyPosition:
                copyToClipboard(getResources().getString(R.string.invite_sms_prefix) + ":" + HttpUtil.appDownloadUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Starts this screen with request code 23. The same code is checked in onActivityResult here
     * and in InviteCodeActivity, where RESULT_OK finishes that screen.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteFriendsActivity.class);
        activity.startActivityForResult(intent, 23);
    }

    /**
     * Null or empty text is ignored silently, with no toast. The text-only setText of
     * android.content.ClipboardManager is used.
     */
    void copyToClipboard(String content) {
        if (!TextUtils.isEmpty(content)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        View view = View.inflate(context, R.layout.toolbar_base, null);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) view.findViewById(R.id.textview_title);
        titleView.setText("邀请好友");

        ImageView iconView = (ImageView) view.findViewById(R.id.imageView_back);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, 2131099649, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.imageView_back_container).setOnClickListener(new InviteFriendsCloseListener(this));
        // Makes the toolbar's optional action text and its container visible. Taps on the
        // container go to InviteFriendsRecordListener.
        TextView recordView = (TextView) view.findViewById(R.id.action_list);
        recordView.setVisibility(View.VISIBLE);
        recordView.setTextColor(Color.parseColor("#2979ff"));
        recordView.setText("好友进贡记录");
        View container = findViewById(R.id.action_container);
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(new InviteFriendsRecordListener(this));
    }


    /**
     * The install check runs on the calling thread before anything is queued. The share work
     * itself runs on ThreadPoolManager's pool, off the main thread, with position 0 or 1 handed to
     * ShareWeChatTask.
     */
    private void shareToWeChat(int position) {
        if(!MyApplication.getInstance().getWxApi().isWXAppInstalled()){
            Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
        } else {
            ThreadPoolManager.getInstance().execute(new ShareWeChatTask(this, position));
        }
    }

    /**
     * The body is the prefix, a colon and the url, so prefix P with url U gives "P:U". setType
     * clears the smsto: data set in the constructor, so the intent is matched by action and MIME
     * type and opens with no recipient. onActivityResult does not handle request code 1002.
     */
    private void sendSms(String url) {
        String msg = getResources().getString(R.string.invite_sms_prefix) + ":" + url;
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 1002);
    }

    private void bindViews() {
        codeView = (TextView) this.findViewById(R.id.invite_code);
        inviteLayout = (RelativeLayout) this.findViewById(R.id.invite_code_layout);
        shareGrid = (GridView) this.findViewById(R.id.gridView_item);
        errorView = (ErrorView) this.findViewById(R.id.errorView);
    }

    /**
     * Must run after bindViews. The retry button sets errorView to state 5 and fetches again. When
     * PrefsStore holds a number, it is shown as the code and state 10 is set without any request;
     * otherwise state 5 is set and the fetch starts.
     */
    private void setupContent() {
        buildShareItems();
        inviteLayout.setOnClickListener(new InviteFriendsSubmitListener(this));
        errorView.setRetryOnClik(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setState(5);
                fetchInviteCode();
            }
        });
        shareAdapter = new InviteFriendsAdapter(this);
        shareGrid.setAdapter(shareAdapter);
        String number = PrefsStore.getNumber(context);
        if (!TextUtils.isEmpty(number)) {
            codeView.setText("" + number);
            errorView.setState(10);
        } else {
            errorView.setState(5);
            fetchInviteCode();
        }
    }

    private void buildShareItems() {
        InviteFriendsItem wechat = new InviteFriendsItem(this, "微信", R.mipmap.icon_share_wechat);
        InviteFriendsItem timeLine = new InviteFriendsItem(this,"朋友圈", R.mipmap.icon_share_timeline);
        InviteFriendsItem messageItem = new InviteFriendsItem(this, "短信", R.mipmap.icon_share_message);
        InviteFriendsItem copy = new InviteFriendsItem(this, "复制链接", R.mipmap.icon_share_copy);
        shareItems.add(wechat);
        shareItems.add(timeLine);
        shareItems.add(messageItem);
        shareItems.add(copy);
    }

    /**
     * When offline, errorView goes to state 4 with a toast and no request is made. Otherwise a GET
     * to getCodeUrl is sent, and InviteFriendsResponseHandler holds this activity to deliver the
     * result.
     */
    private void fetchInviteCode() {
        if (!HttpUtil.isNetworkAvailable(context)) {
            errorView.setState(4);
            Toast.makeText(context, R.string.toast_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        HttpHelper.get(HttpUtil.getCodeUrl, new InviteFriendsResponseHandler(this));
    }

    /**
     * Crops a centred area of at most 100 by 100 px from icon_share_me, with an identity scale.
     * Example: a 240 by 180 source gives x = 120 - 50 = 70, y = 90 - 50 = 40 and a 100 by 100
     * crop. An 80 by 80 source keeps 0, 0, 80, 80.
     */
    public Bitmap createThumbnail() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_share_me);
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1);
        int x = 0, y = 0, width = bitmap.getWidth(), height = bitmap.getHeight();
        if (width > 100) {
            x = width / 2 - 50;
            width = 100;
        }
        if (height > 100) {
            y = height / 2 - 50;
            height = 100;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, false);
        // Bitmap.createBitmap may return the source itself when nothing changes, so the source is
        // recycled only when a new bitmap was made; the returned bitmap stays usable.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * RESULT_OK with request code 23, the code start() uses, also finishes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 23:
                    InviteFriendsActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        context = this;
        initToolbar();
        bindViews();
    }

    /**
     * setupContent is deferred to here so the views bound in onCreate exist before the adapter,
     * listeners and ErrorView state are set.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupContent();
    }

}

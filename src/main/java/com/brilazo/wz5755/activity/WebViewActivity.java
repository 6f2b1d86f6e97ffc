/*
 * Activity that shows one URL in an HTML5WebView, which is built in code and placed in
 * web_container under a custom toolbar holding the title, a close box and a progress bar. start
 * passes the URL and title as extras. onCreate finishes at once on an empty URL; otherwise it sets
 * up the toolbar, then the views, then the listeners, because bindListeners uses the webView and
 * errorView that initViews creates. Resume and pause are forwarded to MobclickAgent and to the web
 * view, and onDestroy tears the web view down.
 */
package com.brilazo.wz5755.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.view.ErrorView;
import com.brilazo.wz5755.view.HTML5WebView;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is checked before setContentView, so an empty URL never builds the layout or the
        // web view.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // A missing title extra leaves title null. initActionBar treats null like empty and keeps
        // the layout's own text.
        title = getIntent().getStringExtra("_title");
        setContentView(R.layout.activity_web_view);
        // context must be set before initActionBar and initViews, because both inflate views or
        // build the web view with it.
        context = this;
        initActionBar();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        webView.resumeWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        webView.pauseWebView();
    }

    /**
     * Static launcher. The EXTRA_URL and "_title" keys it writes are the ones onCreate reads, so
     * the two must stay in step.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra("_title", title);
        activity.startActivity(intent);
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolar);
        setSupportActionBar(toolbar);
        View customView = View.inflate(context, R.layout.layout_web_view_actionbar, null);
        // With DISPLAY_SHOW_CUSTOM as the only option, the default title and home views are hidden
        // and the inflated custom view fills the bar's width.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(customView,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) customView.findViewById(R.id.action_bar_text);
        ImageView closeIcon = (ImageView) customView.findViewById(R.id.close_btn);
        int size = CommonUtils.dpToPx(context, 24.0F);
        ImageLoader.setTintedIcon(context, closeIcon, R.drawable.ic_close_white,
                Color.BLACK, Color.parseColor("#737373"), size, size);
        // Clicks anywhere on action_box go to WebViewCloseListener, not to this activity's
        // onClick.
        findViewById(R.id.action_box).setOnClickListener(new WebViewCloseListener(this));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // initActionBar runs before initViews, so progressBar is already set when
        // WebProgressChromeClient is attached.
        progressBar = (ProgressBar) customView.findViewById(R.id.pb_view);
    }

    /**
     * initViews must have run first, because webView and errorView are created there.
     */
    private void bindListeners() {
        webView.setDownloadListener(new WebDownloadListener(this));
        errorView.setRetryOnClik(new WebRetryListener(this));
    }

    void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_web_view_root);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        errorView = (ErrorView) findViewById(R.id.eror_view);
        errorView.setState(5);
        webView = new HTML5WebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The web view's wrapper layout, not the web view itself, is added to the container, and
        // onDestroy removes that same layout.
        webContainer.addView(webView.getLayout(), params);
        // The literal value "blank" skips the first load, so no page is requested at start.
        if (!url.equals("blank"))
            webView.loadUrl(url);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // exposed to page scripts as "wst"
        webView.addJavascriptInterface(new WebViewActivityHolder(this), "wst");
        webView.setHtml5Interface(new WebViewOrientationListener(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebProgressChromeClient(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
    }

    HTML5WebView webView;
    RelativeLayout webContainer;
    ErrorView errorView;
    ProgressBar progressBar;
    private Context context;
    private String title = "";
    private TextView titleView;
    private RelativeLayout rootLayout;
    public static String EXTRA_URL = "EXTRA_URL";
    String url;
    boolean loaded = false;
    boolean visible = false;

    @Override
    protected void onDestroy() {
        // Finished in onCreate without a URL: no web view was made.
        if (webView == null) {
            super.onDestroy();
            return;
        }
        // Loading about:blank and clearing the children, history and form data empties the page
        // before the wrapper is detached. destroy comes last because the web view must not be used
        // after it.
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearFormData();
        webContainer.removeView(webView.getLayout());
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first leaves web fullscreen and reports the key as handled. Otherwise the default
        // key handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.isFullscreen()) {
            webView.exitFullscreen();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // For action_box, a click while in fullscreen only exits fullscreen, and a click outside
        // fullscreen finishes the activity.
        switch (v.getId()) {
            case R.id.action_box:
                if (webView.isFullscreen()) {
                    webView.exitFullscreen();
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }
}

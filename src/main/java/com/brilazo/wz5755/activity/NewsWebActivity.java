/*
 * Shows one paid article inside an HTML5 web view and reports the reader's progress when the
 * screen closes. onCreate reads the article and list position from the intent, builds the views
 * and toolbar, and registers a receiver for share-state broadcasts. onAttachedToWindow wires the
 * listeners, the "wst" script bridge and the local head page. Article JSON comes from NewsCache or
 * from a POST to the detail URL and is parsed by parseArticle. renderContent then hands the HTML
 * to a background ImageReplaceTask. saveAndFinish broadcasts the list position, stores the scroll
 * offset and finishes; onDestroy tears the web view down and sets destroyed so late results are
 * ignored.
 */
package com.brilazo.wz5755.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.member.CountEntry;
import com.brilazo.wz5755.member.NameValue;
import com.brilazo.wz5755.member.NewsInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;
import com.brilazo.wz5755.view.HTML5WebView;
import com.brilazo.wz5755.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWebActivity extends AppCompatActivity
{
    /**
     * List position and index from the intent extras; -1 means the caller gave none, and
     * saveAndFinish then sends no update broadcast.
     */
    private int position = -1;
    private int index = -1;
    private boolean isFavorite;

    public String tag = getClass().getSimpleName();
    NewsInfo newsInfo;

    /**
     * Its what=1 messages are removed in onDestroy so none arrive after teardown.
     */
    Handler handler = new NewsWebHandler(this);
    AlertDialog waitDialog;
    private TextView buyButton;
    private Thread loadThread;
    Context context;
    RelativeLayout loadingLayout;

    NewsDetail article;
    ShareDialog shareDialog;

    private final int modeDefault = 1;
    private final int modeAlt = 2;

    /**
     * Builds and sends the share for the given scene on the shared thread pool, keeping the work
     * off the UI thread.
     */
    void shareArticle(int scene)
    {
        ThreadPoolManager.getInstance().execute(new WebShareRunnable(this, scene));
    }


    /**
     * Only "_info" is set here, so "_pos", "_index" and "_isfave" fall back to -1, -1 and false,
     * and finishing sends no list-update broadcast.
     */
    public static void start(Context context, NewsInfo newsInfo)
    {
        Intent intent = new Intent();
        intent.putExtra("_info", newsInfo);
        intent.setClass(context, NewsWebActivity.class);
        context.startActivity(intent);
    }

    private long lastTime = 0;
    /**
     * When true, saveAndFinish stores the scroll offset even if the reader is fewer than five
     * screens down.
     */
    boolean forceSave = false;

    private void initToolbar()
    {

        // The custom toolbar view replaces the default title, so the title and back icon are found
        // inside the inflated root, not the activity layout.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View root = View.inflate(context, R.layout.toolbar, null);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(root, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

        titleText = (TextView) root.findViewById(R.id.titleText);
        titleText.setText("文章详情");

        ImageView backIcon = (ImageView) root.findViewById(R.id.backImage);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, backIcon, R.drawable.image_back, Color.BLACK, Color.parseColor("#737373"), size, size);

        findViewById(R.id.backLayout).setOnClickListener(new WebBackListener(this));
    }

    private TextView titleText;

    /**
     * JavaScript fragment whose handler sets the event target's opacity to 0.8.
     */
    public String mouseOverScript = "mouseover : function(e){if(!e)e=window.event;var obj = e.srcElement || e.target;obj.style.opacity = \"0.8\";}\";";

    private ShareStateReceiver shareStateReceiver;

    FrameLayout webContainer;
    HTML5WebView webView;

    ErrorView errorView;

    private void initViews()
    {
        errorView = (ErrorView) findViewById(R.id.errorView);
        webContainer = (FrameLayout) findViewById(R.id.webContainer);
        // Builds before Honeycomb inflate a different web view layout; both layouts must hold an
        // HTML5WebView or the cast fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            webView = (HTML5WebView) View.inflate(context, R.layout.web_view_old, null);
        } else
        {
            webView = (HTML5WebView) View.inflate(context, R.layout.web_view, null);
        }
        webView.getSettings().setBuiltInZoomControls(false);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The web view's own wrapper layout is what goes into the container, filling it and
        // centred.
        webContainer.addView(webView.getLayout(), layoutParams);
        webView.setScrollVisible(true);


        loadingLayout = (RelativeLayout) findViewById(R.id.loadingWrapper);

        // Images load automatically only on KitKat and later; older builds start with automatic
        // image loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else
        {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        priceText = (TextView) findViewById(R.id.priceText);

        buyButton = (TextView) findViewById(R.id.button1);
    }

    private TextView priceText;

    /**
     * Runs after onCreate has built the views, so setupListeners can rely on errorView, webView
     * and priceText being set.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setupListeners();
    }

    @SuppressLint("JavascriptInterface")
    private void setupListeners()
    {
        errorView.setRetryOnClik(new WebShareClickListener(this));
        webView.setWebViewClient(new NewsWebViewClient(this));
        webView.setHtml5Interface(new FullscreenListener(this));

        // bridge object reachable from the page's scripts as "wst"
        webView.addJavascriptInterface(new ActivityHolder(this), "wst");
        // The local head page is always the first page loaded, before any article content.
        webView.loadUrl("file:///android_asset/head.html");

        // The price is shown after the fullwidth yen sign U+FFE5.
        priceText.setText("\uffe5" + newsInfo.price);

        buyButton.setOnClickListener(new RetryClickListener(this));
    }

    final void showShareDialog()
    {
        // A new dialog is made on every call and replaces the previous one in shareDialog.
        shareDialog = ShareDialog.create(context);
        shareDialog.setOnShareListener(new ShareItemListener(this));
        shareDialog.show();
    }


    final void refreshWebView()
    {
        // Posting to the web view runs the injector on the UI thread once the view's pending work
        // has run.
        webView.post(new WebImageClickInjector(this));
    }


    /**
     * Cuts a region of at most 100x100 pixels out of the bitmap; a wide bitmap
     * is cut from its horizontal middle, a tall one from its vertical middle.
     */
    public Bitmap cropCenter(Bitmap bitmap)
    {
        // The scale is 1, so the matrix leaves pixels unscaled. Example: a 300x80 bitmap gives
        // offsetX = 150 - 50 = 100 and width 100; height 80 is not over 100, so offsetY = 0 and
        // the result is the 100x80 strip starting at x = 100.
        float scaleSize = 1.0f;
        int cutSize = 100;
        int cutHeight = cutSize;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleSize, scaleSize);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int offsetX;
        if (width > cutSize)
        {
            offsetX = width / 2 - cutSize / 2;
            width = cutSize;
        } else
        {
            offsetX = 0;
        }

        int offsetY;
        if (height > cutSize)
        {
            offsetY = height / 2 - cutSize / 2;
        } else
        {
            offsetY = 0;
            cutHeight = height;
        }
        return Bitmap.createBitmap(bitmap, offsetX, offsetY, width, cutHeight, matrix, false);
    }

    public NewsDetail parseArticle(JSONObject object) throws JSONException
    {
        if (TextUtils.isEmpty(object.toString()))
        {
            return null;
        }

        // The value is dropped, but the call still makes the response need an integer "code", or
        // it throws JSONException.
        object.getInt("code");
        if (object.getBoolean("status"))
        {

            object = object.getJSONObject("data");
            NewsDetail article = new NewsDetail(this);
            article.newsId = object.getLong("id");
            article.content = object.getString("content");

            // Each image needs "id", "src", "height" and "width" strings; an empty height or width
            // leaves that ImageInfo field at its default, and a non-numeric one throws
            // NumberFormatException.
            JSONArray images = object.getJSONArray("img");
            for (int k = 0; k < images.length(); k++)
            {
                ImageInfo info = article.createImage();
                JSONObject image = (JSONObject) images.get(k);
                info.tag = image.getString("id");
                info.src = image.getString("src");

                String height = image.getString("height");
                if (!TextUtils.isEmpty(height))
                    info.height = Integer.valueOf(height);
                String width = image.getString("width");

                if (!TextUtils.isEmpty(width))
                    info.width = Integer.valueOf(width);
                article.images.add(info);
            }

            article.title = object.getString("title");
            article.description = object.getString("desc");
            article.url = object.getString("link");
            article.imageUrl = object.getString("thumb");
            // The whole "data" object is kept; renderContent later sets json to null.
            article.json = object;
            return article;
        } else
        {
            throw new JSONException("数据出错");
        }
    }

    /**
     * Used by the back key. It tells the list which item to refresh, stores the scroll offset and
     * then closes.
     */
    public void saveAndFinish()
    {
        if (position != -1)
        {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("_pos", position);
            sendIntent.putExtra("_index", index);
            sendIntent.setAction("com.brilazo.wz5755.article.update");
            context.sendBroadcast(sendIntent);
        }

        // remember the scroll position once the reader is more than four screens down
        int scrollY = webView.getScrollY();
        // Scroll offset in screen heights. Example: scrollY 9000 on a 1800-pixel screen is 5.0,
        // which truncates to 5 and is saved; 8900 gives 4.94, which truncates to 4 and is saved
        // only if forceSave is set.
        double count = scrollY * 1.0 / context.getResources().getDisplayMetrics().heightPixels;
        if ((int) count > 4)
        {
            CountEntry countEntry = new CountEntry();
            countEntry.key = newsInfo.id;
            countEntry.count = scrollY;
            MyApplication.getInstance().setMember(countEntry);
        } else if (forceSave)
        {
            CountEntry countEntry = new CountEntry();
            countEntry.key = newsInfo.id;
            countEntry.count = scrollY;
            MyApplication.getInstance().setMember(countEntry);
        }

        finish();
    }

    boolean webFinished = false;

    /**
     * Set in onDestroy; renderContent checks it so a late load does not start work on a destroyed
     * screen.
     */
    boolean destroyed = false;


    public void loadArticle(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            Log.e(tag, "tree this is id:" + id);
            // A cached JSON string is used first; the network is asked only on a cache miss.
            NameValue nameValue = NewsCache.getInstance(context).getWebInfo(id);
            if (nameValue == null)
            {
                if (!HttpUtil.isNetworkAvailable(context))
                {
                    // Offline with nothing cached: the error view gets state 1 and nothing is
                    // requested.
                    errorView.setState(1);
                    return;
                }

                Log.e(tag, "tree this is 请求数据:" + newsInfo.id);

                RequestParams params = new RequestParams();
                // The request sends newsInfo.id, not the id argument; NewsLoadHandler gets the
                // response.
                params.put("id", newsInfo.id);
                HttpHelper.post(context, HttpUtil.articleDetailUrl, params, new NewsLoadHandler(this));
            } else
            {
                Log.e(tag, "tree this is 使用缓存");

                try
                {
                    article = parseArticle(new JSONObject(nameValue.value));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e("Error", "tree 加载网页出错了");
                    // The cached entry cannot be parsed, so it is deleted and the next load goes
                    // to the network; the error view gets state 4.
                    NewsCache.getInstance(context).deleteWebInfo(id);
                    errorView.setState(4);
                }
                if (article == null)
                {
                    Toast.makeText(context, "内容为空", Toast.LENGTH_SHORT).show();
                } else
                {
                    renderContent();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void renderContent()
    {
        if (article == null || destroyed)
        {
            return;
        }

        String content = article.content;
        // Error view state 10 is set and the loading layout shown while the worker runs.
        errorView.setState(10);
        loadingLayout.setVisibility(View.VISIBLE);


        // The HTML is processed on a plain thread so the UI stays free; loadThread is kept so
        // onDestroy can interrupt it.
        loadThread = new Thread(new ImageReplaceTask(this, content));
        loadThread.start();

        // The worker already holds its own reference to the content, so clearing these fields
        // frees the parsed data without affecting it. A second call would render an empty string.
        article.content = "";
        article.json = null;
    }

    protected void showLoadingDialog()
    {
        View view = View.inflate(context, R.layout.dialog_poster, null);
        TextView textView = (TextView) view.findViewById(R.id.dialogText);
        textView.setText(R.string.dialog_data);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // The shown dialog is kept in waitDialog so it can be dismissed later.
        waitDialog = builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // context and the extras are set before super.onCreate and before initViews, which
        // inflates views with context.
        context = this;
        newsInfo = getIntent().getParcelableExtra("_info");
        position = getIntent().getIntExtra("_pos", -1);
        index = getIntent().getIntExtra("_index", -1);

        isFavorite = getIntent().getBooleanExtra("_isfave", false);
        super.onCreate(savedInstanceState);

        // Without article data the screen closes at once; no views or receiver are made, and
        // onDestroy checks for this.
        if (newsInfo == null)
        {
            finish();
        } else
        {
            setContentView(R.layout.activity_newsweb);
            initViews();
            initToolbar();

            shareStateReceiver = new ShareStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brilazo.wz5755.fav.share.state");
            // The receiver is registered only in this branch, matching the unregister at the end
            // of onDestroy.
            registerReceiver(shareStateReceiver, filter);

            MyApplication.getInstance().addUploadPath(newsInfo.id);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Finished in onCreate without the article: no views and no receiver were made.
        if (newsInfo == null)
        {
            return;
        }
        // Loading a blank page first stops the current content before the view is freed, detached
        // and destroyed.
        webView.loadUrl("about:blank");
        webView.freeMemory();
        loadingLayout.removeView(webView);
        webView.clearHistory();

        article = null;

        webContainer.removeView(webView);
        webContainer.removeAllViews();
        webView.removeAllViews();


        // Set before the view is destroyed so any renderContent that runs after this returns at
        // once.
        destroyed = true;
        if (webView != null)
        {
            webView.destroy();
        }

        handler.removeMessages(1);

        // Interrupts the image worker; whether it stops depends on the task checking its interrupt
        // state.
        if (loadThread != null)
        {
            loadThread.interrupt();
        }

        unregisterReceiver(shareStateReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // in landscape the back key only brings the action bar back
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            {
                getSupportActionBar().show();
                return true;
            }
            // Reports and saves the position first; the back key still goes on to the superclass
            // handler.
            saveAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The web view is paused and resumed with the activity, next to the analytics session
        // calls.
        webView.pauseWebView();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.resumeWebView();
        MobclickAgent.onResume(context);
    }
}

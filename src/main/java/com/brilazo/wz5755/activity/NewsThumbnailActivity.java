/*
 * Pages full-screen through a list of image path strings passed in the intent, with a top toolbar
 * and a bottom bar that can slide away. onCreate reads "_data", "_index", "_isnews" and
 * "_is_local", and closes at once when the list is null or empty. It then runs findViews,
 * setupToolbar and setupPager in that order, because the toolbar and the pager need the views
 * found first. ThumbnailPagerAdapter and ThumbnailPageChangeListener are given this activity.
 * animateToolbar moves both bars in one call.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.view.MyViewPage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewsThumbnailActivity extends AppCompatActivity {
    ArrayList<String> imagePaths = null;
    Context context;
    private int startIndex = 0;
    MyViewPage viewPager;
    View bottomBar = null;
    Toolbar toolbar;
    private boolean isNews = false;
    /**
     * Read only when the viewer is not in news mode; otherwise it stays false.
     */
    private boolean isLocal;
    TextView indexText;
    String logTag = getClass().getSimpleName();
    /**
     * Set by setupPager to 200dp in px; 0 until then.
     */
    private int imageSize = 0;
    private ThumbnailPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail);
        context = this;
        imagePaths = getIntent().getStringArrayListExtra("_data");
        if (imagePaths == null || imagePaths.isEmpty()) {
            finish();
            return;
        }
        startIndex = getIntent().getIntExtra("_index", 0);
        isNews = getIntent().getBooleanExtra("_isnews", false);
        if (!isNews) {
            isLocal = getIntent().getBooleanExtra("_is_local", false);
        }
        findViews();
        setupToolbar();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter and child views on exit lets go of the pages' views and whatever
        // they hold.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        View view = View.inflate(context, R.layout.thumbnailtoolbar, null);
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(view, layoutParams);
        view.findViewById(R.id.backButton).setOnClickListener(new ThumbnailBackListener(this));
        ImageView iconView = (ImageView) findViewById(R.id.btn_back_imageview);
        int imageSize = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, iconView, R.raw.back_arrow, Color.BLACK, Color.parseColor("#adadad"), imageSize, imageSize);
    }

    private void findViews() {
        viewPager = (MyViewPage) findViewById(R.id.thumbnailviewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        indexText = (TextView) findViewById(R.id.indextextview);
        bottomBar = findViewById(R.id.bottombar);
    }

    private void setupPager() {
        imageSize = CommonUtils.dpToPx(context, 200);
        adapter = new ThumbnailPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Keeps one page built on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(startIndex);
        // The counter is 1-based: startIndex 2 in a list of 5 shows "3/5".
        indexText.setText((startIndex + 1) + "/" + imagePaths.size());
        setupPageListener();

    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ThumbnailPageChangeListener(this));
    }

    /**
     * Hiding slides the toolbar up by its own height over 300ms, and showing runs the same path in
     * reverse. The bottom bar always moves in the same call, so the two bars change together, and
     * the listener is told needShow.
     */
    public void animateToolbar(boolean needShow) {
        float toY = toolbar.getHeight();
        Animation toolbarAnim = null;
        if (!needShow) {
            toolbarAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -toY);
        } else {
            toolbarAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -toY, Animation.ABSOLUTE, 0.0f);
        }
        toolbarAnim.setDuration(300);
        toolbarAnim.setRepeatCount(0);
        toolbar.startAnimation(toolbarAnim);
        toolbarAnim.setAnimationListener(new ThumbnailToolbarAnimListener(this, needShow));
        animateBottomBar(needShow);
    }

    public void animateBottomBar(boolean needShow) {
        // The bottom bar moves the other way: down by its height to hide, back up from there to
        // show. Heights are read at call time, so before layout they are 0 and the bar does not
        // move.
        float toY = bottomBar.getHeight();
        Animation bottomBarAnim = null;
        if (!needShow) {
            bottomBarAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, toY);
        } else {
            bottomBarAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, toY, Animation.ABSOLUTE, 0.0F);
        }
        bottomBarAnim.setDuration(300);
        bottomBarAnim.setRepeatCount(0);
        bottomBar.startAnimation(bottomBarAnim);
        bottomBarAnim.setAnimationListener(new ThumbnailFooterAnimListener(this, needShow));
    }
}

/*
 * Runs a search screen whose action bar switches between an input header (search_title, with the
 * edit box and clear button) and a results header (search_title_close, with a fixed title and
 * close button). onCreate builds the input header, which assigns searchEdit, clearLayout and
 * searchBarLayout, and onAttachedToWindow then adds the ShareListFreagment and binds listeners to
 * those views. search(key) hides the keyboard, shows the results header and hands the key to the
 * fragment. Back while searching resets the fragment and rebuilds the input header. searchWord and
 * searching carry state between these steps.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.TextCallback;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.fragment.ShareListFreagment;
import com.brilazo.wz5755.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends AppCompatActivity implements TextCallback {
    Context context;
    /**
     * Assigned only when the input header is built, so in results mode this still points at the
     * edit box of the header that was replaced.
     */
    EditText searchEdit;
    RelativeLayout clearLayout;
    private LinearLayout searchBarLayout;
    private ShareListFreagment resultFragment;
    private TextView hintText;
    private FrameLayout contentLayout;

    private ImageView searchIcon;

    /**
     * Last key passed to the fragment; search() ignores a repeat of it, and the back handler
     * resets it to "".
     */
    private String searchWord = "";
    /**
     * True from a successful search() until back is pressed; onKeyDown only intercepts back while
     * it is set.
     */
    private boolean searching = false;

    /**
     * 输入框回车事件
     */
    TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(SearchActivity.this);


    /**
     * 点击搜索事件
     */
    View.OnClickListener clickListener = new SearchButtonListener(SearchActivity.this);

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * DISPLAY_SHOW_CUSTOM alone hides the default title and home views. setSearchMode(false) must
     * run here because initFragment later dereferences clearLayout and searchEdit, which only that
     * branch assigns.
     */
    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        setSearchMode(false);
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        hintText = (TextView) findViewById(R.id.txt_search_hint);
    }

    /**
     * Called from onAttachedToWindow, after onCreate has built the input header. The fragment is
     * placed into content_layout with commitAllowingStateLoss, so the commit does not throw if
     * state is already saved. The screen opens with the clear button hidden, the keyboard raised
     * and no hint.
     */
    private void initFragment() {
        resultFragment = ShareListFreagment.newInstance(4);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, resultFragment).commitAllowingStateLoss();
        clearLayout.setVisibility(View.GONE);
        bindListeners();
        CommonUtils.showKeyboardDelayed(context, searchEdit);
        hideHint();
    }

    /**
     * setOnClickListener replaces the earlier listener, but addTextChangedListener adds one more
     * watcher on each call. Both callers run this right after a fresh input header is inflated, so
     * each new edit box gets a single watcher.
     */
    private void bindListeners() {
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(SearchActivity.this));
        clearLayout.setOnClickListener(new ClearSearchListener(SearchActivity.this));
    }

    /**
     * Clears the text as well as hiding it, so a later VISIBLE does not show a stale hint.
     */
    public void hideHint() {
        hintText.setVisibility(View.GONE);
        hintText.setText("");
    }

    /**
     * TextCallback entry point: shows the styled text it is given in the same hint view that
     * showHint uses.
     */
    @Override
    public void onTextBuilt(SpannableStringBuilder text) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(text);
    };

    /**
     * 进行搜索
     *
     * @param key
     */
    public void search(String key) {

        Log.e(getClass().getSimpleName(), "tree this is search word:"+key);

        // Empty keys and a repeat of the current key are ignored. For example, searching "abc"
        // twice sends only one request. After back resets searchWord, "abc" can be sent again.
        if (TextUtils.isEmpty(key) || (key.equals(searchWord))) return;

        CommonUtils.hideKeyboard(context, searchEdit);

        // The argument here is only a UI mode; the searching field is set on the next step.
        setSearchMode(true);

        searching = true;

        showHint(key);

        resultFragment.search(key);

        // Recorded only after the fragment call returns, so the repeat check compares against the
        // key actually sent.
        searchWord = key;

    }


    /**
     * 设置搜索界面UI模式
     *
     * @param searching
     */
    public void setSearchMode(boolean searching) {
        // The parameter shadows the searching field, so this method never changes that field.
        if (searching) {
            // Each call inflates a new header and replaces the custom view, so views held from the
            // previous header are no longer on screen.
            View actionBarLayout = View.inflate(context, R.layout.search_title_close, null);
            getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Log.e(getClass().getSimpleName(), "tree this is id:"+actionBarLayout.getId());
            /**
             * 左边菜单图标
             */
            TextView titleText = (TextView) actionBarLayout.findViewById(R.id.txt_title);
            titleText.setText("搜索结果");
            ImageView closeIcon = (ImageView) actionBarLayout.findViewById(R.id.img_menu);
            int size = CommonUtils.dpToPx(context, 24);
            ImageLoader.setTintedIcon(context, closeIcon, R.drawable.ic_clear_black_36dp, Color.BLACK, Color.parseColor("#737373"), size, size);
            // Looks up btn_back through the activity's view tree rather than through
            // actionBarLayout, as the other branch does.
            findViewById(R.id.btn_back).setOnClickListener(new SearchCloseListener(SearchActivity.this));

        } else {
            // Only this branch assigns searchEdit, clearLayout, searchBarLayout and searchIcon, so
            // listeners must be bound again after each call to it.
            View actionBarLayout = View.inflate(context, R.layout.search_title, null);
            getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Log.e(getClass().getSimpleName(), "tree this is id:" + actionBarLayout.getId());
            LinearLayout backLayout = (LinearLayout) actionBarLayout.findViewById(R.id.btn_back);
            searchBarLayout = (LinearLayout) actionBarLayout.findViewById(R.id.ll_search);
            // A tap on the bar goes to SearchButtonListener, and a long press goes to
            // SearchLongClickListener (set at the end of this branch).
            searchBarLayout.setOnClickListener(clickListener);
            /**
             * 左边菜单图标
             */
            ImageView menuIcon = (ImageView) actionBarLayout.findViewById(R.id.img_menu);
            int size = CommonUtils.dpToPx(context, 24);
            ImageLoader.setTintedIcon(context, menuIcon, R.drawable.ic_clear_black_36dp, Color.BLACK, Color.parseColor("#737373"), size, size);
            searchEdit = (EditText) actionBarLayout.findViewById(R.id.edit_search);
            clearLayout = (RelativeLayout) actionBarLayout.findViewById(R.id.layout_search_clear);
            searchIcon = (ImageView) actionBarLayout.findViewById(R.id.img_search);
            ImageLoader.setTintedIcon(context, searchIcon, R.drawable.ic_search_black_24dp, Color.BLACK, Color.parseColor("#aaaaaa"), size, size);
            backLayout.setOnClickListener(new SearchBackListener(SearchActivity.this));

            searchBarLayout.setOnLongClickListener(new SearchLongClickListener(SearchActivity.this));
        }

    }


    /**
     * 显示提示文字
     *
     * @param hint
     */
    public void showHint(String hint) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }


    /**
     * Called when the window attaches, which the platform does after onCreate, so the views built
     * there already exist.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initFragment();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must be set before initToolbar, because setSearchMode uses context to inflate the header
        // and to convert dp sizes.
        context = this;
        initToolbar();
        initViews();
        searching = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while results are shown. Otherwise the default handling runs and
        // the activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
            //点击搜索搜索又返回
            searching = false;
            resultFragment.clearSearch();
            clearLayout.setVisibility(View.GONE);
            // Rebuilds the input header, so searchBarLayout and searchEdit now refer to new views.
            setSearchMode(false);
            searchBarLayout.setFocusable(true);
            hideHint();
            if (resultFragment != null) {
                // Switches the fragment's page type to 10 when leaving results.
                resultFragment.setPageType(10);
            }
            searchWord = "";
            searchEdit.requestFocus();
            // Required because the edit box and clear button were just re-inflated without
            // listeners.
            bindListeners();
            CommonUtils.showKeyboardDelayed(context, searchEdit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; onPause and onResume are paired so the analytics session matches
        // the activity's foreground time.
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }
}

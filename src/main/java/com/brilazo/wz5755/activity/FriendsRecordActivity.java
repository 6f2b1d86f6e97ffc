/*
 * Shows a paged list of friends' contributions from the referral income endpoint, with a coloured
 * running total above it. onCreate builds the toolbar and finds the views. onPostCreate then runs
 * initList, which needs those views, sets up the adapter and listeners, and asks for page 1.
 * loadData posts a page number, handleResponse parses the reply and sends a message, and MHandler
 * applies that message to the adapter, the error view and the total label. The paging state is
 * carried between these steps in pageLoading, hasMorePages and loadedPage, which is the last page
 * number the server reported.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.ProfitAdapter;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.member.ProfitInfo;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsRecordActivity extends CommandActivity {
    private Context context;
	private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProfitAdapter adapter;
    ErrorView errorView;
    String tag = this.getClass().getSimpleName();
    private TextView moneyText;

    /**
     * Installs the toolbar as the action bar with a custom layout holding the title and a tinted
     * back arrow. Tapping back only finishes, so the caller gets the default cancelled result.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View actionBarLayout = View.inflate(context, R.layout.custom_actionbar, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        title.setText("进贡记录");
        
        ImageView back_iv = (ImageView) actionBarLayout.findViewById(R.id.actionbar_back_icon);
        int size = CommonUtils.dpToPx(context, 24);
        ImageLoader.setTintedIcon(context, back_iv, R.drawable.ic_arrow_back_grey600_24dp, Color.BLACK, Color.parseColor("#737373"), size, size);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the screen for a result with request code 23. The only result this class sets is
     * RESULT_OK, on the logout path in handleResponse.
     */
    public static void start(Activity context) {
    	Intent intent = new Intent();
    	intent.setClass(context, FriendsRecordActivity.class);
    	context.startActivityForResult(intent, 23);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        errorView = (ErrorView) findViewById(R.id.error_view);
        moneyText = (TextView) findViewById(R.id.money);
    }
    
    /**
     * The footer tap asks for the next page, which is how the user retries after a failed
     * load-more has left its state on the footer.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };

    /**
     * The adapter must exist before bindListeners attaches to it and before loadData calls
     * adapter.isEmpty(). The first load is a reset, so page 1 is requested.
     */
    private void initList() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProfitAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setHasHeader(false);
        adapter.setHasFooter(true);
        
        // State 5 is the same state loadData sets while it requests a page with no rows shown.
        errorView.setState(5);
        moneyText.setVisibility(View.VISIBLE);
        
        bindListeners();
        
        loadData(true);
    }

    private void bindListeners() {
        // A load starts only when the last position counted by getItemCount is visible and the
        // list moves down (dy > 0). For example, with a count of 11, scrolling down with position
        // 10 on screen triggers it, while a still or upward scroll never does.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemTotalCount = adapter.getItemCount();
                if (lastVisibleItemPosition >= itemTotalCount - 1 && dy > 0) {
                    // pageLoading is true while a request is out, so this guard prevents
                    // overlapping page requests. hasMorePages is false once the last page has
                    // arrived.
                    if (!pageLoading && hasMorePages) {
                        loadMore();
                    }
                }
            }
        });
        
        adapter.setFooterClickListener(clickListener);
        
        // A retry from the full-screen error view goes through retryLoad, which chooses between a
        // fresh start and the next page.
        errorView.setRetryOnClik(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    final void loadMore() {
        loadData(false);
    }
    /**
     * With no rows shown, the list is cleared and page 1 is asked for again. With rows shown,
     * loadData(false) asks for loadedPage + 1, so a failed load-more retries the same page.
     */
    final void retryLoad(){
        if(adapter.isEmpty()){
            resetAndReload();
        }else{
            loadData(false);
        }
    }
    private void resetAndReload() {
        adapter.clearItems();
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_progress);
        context = this;
        initToolbar();
        findViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is tracked in pairs: onResume opens it here and onPause closes it.
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
    /**
     * Set by handleResponse from "totalmoney" on each successful page, then shown by MHandler
     * after that page's rows are added, so the label follows the latest reply.
     */
    String totalMoney;
    /**
     * pageLoading is set before anything else. Without a network, state 1 goes to the error view
     * when the list is empty and to the footer otherwise, and the flag is cleared at once because
     * no request is made.
     */
    private void loadData(final boolean reset) {
        pageLoading = true;
        if(!HttpUtil.isNetworkAvailable(context)) {
            if(adapter.isEmpty()){
                errorView.setState(1);
            }else{
                adapter.setFooterState(1);
            }
            pageLoading = false;
        }else {
            if(adapter.isEmpty()){
                errorView.setState(5);
            }else{
                errorView.setState(10);
            }
            // A reset or an empty list asks for page 1; otherwise the next page is asked for. For
            // example, loadedPage 2 gives page 3.
            int page = (!reset && !adapter.isEmpty()) ? loadedPage + 1 : 1;
            RequestParams params = new RequestParams();
            params.put("page", page);
            // A successful body goes to handleResponse. A failed request shows state 1, the same
            // state as no network, on the error view for a reset and on the footer for a
            // load-more.
            HttpHelper.post(context, HttpUtil.referralIncomeUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    handleResponse(new String(bytes), reset);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if(reset) {
                        handler.sendMessage(Message.obtain(handler, 70, 1, -1));
                    }else {
                        handler.sendMessage(Message.obtain(handler, 71, 1, -1));
                    }
                }
            });
        }
    }

    /**
     * The Handler is built with the no-argument constructor while the activity is constructed, so
     * it is bound to the main thread's looper and every view change from a reply runs there.
     */
    Handler handler = new MHandler();
    // 69: a page of items arrived, 70: state for the error view, 71: footer error while loading more
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 69:{
                    // arg1 1 marks a reset page, so the old rows are cleared before the new ones
                    // are added. The footer stays only while hasMorePages, set by handleResponse
                    // before sending, is true.
                    if(msg.arg1 == 1) adapter.clearItems();
                    adapter.setHasFooter(hasMorePages);
                    adapter.addItems((List<ProfitInfo>) msg.obj);
                    errorView.setState(10);//显示内容
                    pageLoading = false;
                    showTotalMoney(totalMoney);
                    break;
                }
                case 70:{
                    // arg1 carries the error-view state chosen by the sender, for example 1 for a
                    // failed request, 3 or 4 for a bad reply, or 6 for an empty first page.
                    errorView.setState(msg.arg1);
                    pageLoading = false;
                    break;
                }
                case 71:{
                    //显示错误
                    adapter.setFooterState(msg.arg1);
                    pageLoading = false;
                    break;
                }
            }
        }
    };

    /**
     * Appends the amount and "元" to the prefix and colours everything after the prefix. The prefix
     * is 7 characters, so money "12.5" gives a 12-character text and the span covers positions 7
     * to 12, which are the amount and the currency sign.
     */
    void showTotalMoney(String money) {
        String prefix = "好友累计进贡 ";
        int prefixLength = prefix.length();
        prefix += money;
        prefix += "元";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f57c00"));
        builder.setSpan(span, prefixLength, prefix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        moneyText.setText(builder);
    }

    /**
     * Parses one page and posts the result to the handler. Empty body → state 3; JSON error →
     * state 4; both on the error view (reset) or on the footer (load more).
     */
    final void handleResponse(String reponseString, boolean reset) {
        if(TextUtils.isEmpty(reponseString)) {
            handler.sendMessage(Message.obtain(handler, reset ? 70 : 71, 3, -1));
        }else{
            try {
                JSONObject jsonObject = new JSONObject(reponseString);
                // Both status and code are read before branching, so a reply that lacks either one
                // raises JSONException and shows state 4, even when status would be true.
                boolean status = jsonObject.getBoolean("status");
                int code = jsonObject.getInt("code");
                if(status) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    loadedPage = data.getInt("currentPage");
                    int totalPage = data.getInt("totalPage");
                    totalMoney = data.getString("totalmoney");
                    // For example, currentPage 2 of totalPage 3 gives true. Page 3 of 3 gives
                    // false, which hides the footer and stops scroll loading.
                    hasMorePages = loadedPage < totalPage;
                    Log.e(tag, "tree this is 是否存在下一页:" + hasMorePages);
                    JSONArray array = data.getJSONArray("result");
                    List<ProfitInfo> items = new ArrayList();
                    for(int i = 0; i < array.length(); i++) {
                    	ProfitInfo info = ProfitInfo.fromJson(array.getJSONObject(i));
                        items.add(info);
                    }
                    // An empty result of a reset load sends state 6 to the full error view; an
                    // empty later page is added as nothing, so the shown rows stay.
                    if(items.isEmpty() && reset){
                        handler.sendMessage(Message.obtain(handler, 70, 6, -1));
                    }else{
                        //加载数据成功
                        if(reset) {
                            // arg1 1 tells MHandler to clear the old rows first; -1 appends the
                            // items to the rows already shown.
                            handler.sendMessage(Message.obtain(handler, 69, 1, -1, items));
                        }else{
                            handler.sendMessage(Message.obtain(handler, 69, -1, -1, items));
                        }
                    }
                }else{
                	// Code 10001 logs the account out, broadcasts a relogin request and closes the
                	// screen; any other failure shows state 3, on the footer when loading more.
                	if(code == 10001){
                		// No handler message is sent on this path. The account is logged out, a
                		// relogin broadcast goes out, and RESULT_OK reaches the caller that used
                		// request code 23.
                		AccountManager.logout(context);
                        AccountManager.sendReloginBroadcast(context);
                        setResult(RESULT_OK);
                        finish();
                	} else {
                		handler.sendMessage(Message.obtain(handler, reset ? 70 : 71, 3, -1));
                	}
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(reset) {
                    handler.sendMessage(Message.obtain(handler, 70, 4, -1));
                }else {
                    handler.sendMessage(Message.obtain(handler, 71, 4, -1));
                }
            }
            // pageLoading is cleared once parsing ends for every non-empty body, including the
            // logout path. MHandler clears it again when it handles the message.
            pageLoading = false;
        }
    }
}

/*
 * Shows a paged income history from the income detail endpoint. Each page may carry a "pending"
 * array of withdrawals ahead of its "list" of flow entries, and both become IncomeInfo rows in
 * that order. onCreate builds the toolbar, finds the views and calls initViews, which attaches the
 * adapter, requests page 1 and binds the listeners. pageLoading, hasMorePages and loadedPage carry
 * the paging state between loadData, handleResponse and MHandler, which applies each page on the
 * main thread.
 */
package com.brilazo.wz5755.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.WithdrawAdapter;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.image.ImageLoader;
import com.brilazo.wz5755.member.IncomeInfo;
import com.brilazo.wz5755.util.CommonUtils;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;
import com.brilazo.wz5755.view.ListDividerBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InComInfoActivity extends CommandActivity {
    private Context context;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    WithdrawAdapter adapter;
    ErrorView errorView;
    public String tag = this.getClass().getSimpleName();

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View actionBarLayout = View.inflate(context, R.layout.custom_actionbar, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        title.setText("收入记录");
        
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
     * Opens the screen without asking for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InComInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash_progress);
        context = this;
        initToolbar();
        findViews();
        initViews();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        initViews();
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

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        errorView = (ErrorView) findViewById(R.id.error_view);
    }

    /**
     * The adapter is set on the list before resetAndReload, so loadData sees an empty adapter and
     * shows state 5. Listeners are bound after the request starts, which is harmless because the
     * reply arrives asynchronously through the handler.
     */
    private void initViews() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new ListDividerBuilder(context).color(context.getResources()
                        .getColor(R.color.main_light_grey))
                .size(getResources().getDimensionPixelSize(R.dimen.space_height))
                .build();
        recyclerView.addItemDecoration(decoration);
        adapter = new WithdrawAdapter(context, recyclerView);
        adapter.setHasHeader(false);
        adapter.setHasFooter(true);
        recyclerView.setAdapter(adapter);
        
        errorView.setState(5);
        
        resetAndReload();

        bindListeners();
    }

    private void bindListeners() {
        // A load starts only when the last counted position is visible while scrolling down. For
        // example, with getItemCount 11, position 10 on screen and dy > 0 triggers one.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemTotalCount = adapter.getItemCount();
                if (lastVisibleItemPosition >= itemTotalCount - 1 && dy > 0) {
                    // pageLoading blocks overlapping requests; hasMorePages is false after the
                    // last page.
                    if (!pageLoading && hasMorePages) {
                        loadMore();
                    }
                }
            }
        });
        
        adapter.setFooterClickListener(clickListener);
        
        errorView.setRetryOnClik(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };

    private void resetAndReload() {
        adapter.clearItems();
        loadData(true);
    }
    

    /**
     * With no rows shown, the list restarts from page 1. With rows shown, loadData(false) asks for
     * loadedPage + 1, so a failed load-more retries the same page.
     */
    final void retryLoad(){
        if(adapter.isEmpty()){
            resetAndReload();
        }else{
            loadData(false);
        }
    }

    final void loadMore() {
        loadData(false);
    }

    /**
     * pageLoading is set first. Without a network, state 1 goes to the error view when empty and
     * to the footer otherwise, and the flag is cleared straight away because no request is made.
     */
    private void loadData(final boolean clear_old_data) {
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
            // A reset or an empty list asks for page 1. Otherwise, for example, loadedPage 3 gives
            // page 4.
            int page = (!clear_old_data && !adapter.isEmpty()) ? loadedPage + 1 : 1;
            RequestParams params = new RequestParams();
            params.put("page", page);
            // A successful body is parsed by handleResponse. A failed request sends state 1 to the
            // error view for a reset and to the footer for a load-more.
            HttpHelper.post(context, HttpUtil.incomeDetailUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    handleResponse(new String(bytes), clear_old_data);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if(clear_old_data) {
                        handler.sendMessage(Message.obtain(handler, 70, 1, -1));
                    }else {
                        handler.sendMessage(Message.obtain(handler, 71, 1, -1));
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor during activity construction, so it is tied to the
     * main looper and every adapter and view change runs there.
     */
    Handler handler = new MHandler();
    // 69: a page of items arrived, 70: state for the error view, 71: footer error while loading more
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 69:{
                    // arg1 1 marks a reset page, so the old rows are cleared first. The footer
                    // stays only while hasMorePages, set before sending, is true.
                    if(msg.arg1 == 1) adapter.clearItems();
                    adapter.setHasFooter(hasMorePages);
                    adapter.addItems((List<IncomeInfo>) msg.obj);
                    errorView.setState(10);//显示内容
                    pageLoading = false;
                    break;
                }
                case 70:{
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        handler.removeMessages(70);
        handler.removeMessages(69);
    }

    final void handleResponse(String reponseString, boolean clear_old_data) {
        if(TextUtils.isEmpty(reponseString)) {
            handler.sendMessage(Message.obtain(handler, clear_old_data ? 70 : 71, 3, -1));
        }else{
            try {
                JSONObject jsonObject = new JSONObject(reponseString);
                boolean status = jsonObject.getBoolean("status");
                // msg is read and logged for every reply. A reply without "msg" raises
                // JSONException and shows state 4, even when status is true.
                String msg = jsonObject.getString("msg");
                Log.e(tag, "tree this is error msg:" + msg);
                // With status false no message is sent; the error view keeps its current state and
                // only pageLoading is cleared.
                if(status) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    loadedPage = data.getInt("currentPage");
                    int totalPage = data.getInt("totalPage");
                    // For example, page 1 of 2 gives true. Page 2 of 2 gives false, which hides
                    // the footer and stops scroll loading.
                    hasMorePages = loadedPage < totalPage;
                    
                    List<IncomeInfo> items = new ArrayList<IncomeInfo>();
                    // isNull is true both when "pending" is absent and when it is JSON null, so
                    // either case skips the pending rows.
                    if(!data.isNull("pending")){
                        JSONArray pendingArray = data.getJSONArray("pending");
                        for(int i = 0; i < pendingArray.length(); i++) {
                            IncomeInfo info = IncomeInfo.fromWithdrawal(pendingArray.getJSONObject(i));
                            items.add(info);
                        }
                    }
                    // Flow entries follow the pending ones. For example, 2 pending and 10 flow
                    // entries give 12 rows with the withdrawals first.
                    for(int i = 0; i < array.length(); i++) {
                        IncomeInfo info = IncomeInfo.fromFlow(array.getJSONObject(i));
                        items.add(info);
                    }
                    Log.e(tag, "tree this is 解析完成");
                    // An empty first page is still sent as message 69, so the screen shows an
                    // empty list in state 10 rather than a separate empty state.
                    if(clear_old_data) {
                        handler.sendMessage(Message.obtain(handler, 69, 1, -1, items));
                    }else{
                        handler.sendMessage(Message.obtain(handler, 69, -1, -1, items));
                    }
                    // Sent after message 69 on the same queue, so it is handled after the rows are
                    // added. It sets state 10 and clears pageLoading once more.
                    handler.sendMessage(Message.obtain(handler, 70, 10, -1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(tag, "tree this is jsonexception:" + e.toString());
                if(clear_old_data) {
                    handler.sendMessage(Message.obtain(handler, 70, 4, -1));
                }else {
                    handler.sendMessage(Message.obtain(handler, 71, 4, -1));
                }
            }
            // Cleared once parsing ends for every non-empty body, including a false status, where
            // no message is sent at all.
            pageLoading = false;
        }
    }
}

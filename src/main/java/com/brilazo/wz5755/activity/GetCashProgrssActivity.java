/*
 * Shows a paged list of withdrawal records from the cash record endpoint, with a grey divider
 * between rows. onCreate builds the toolbar and finds the views. onPostCreate then builds the list
 * and asks for page 1. loadData posts a page number, handleResponse parses the reply and sends a
 * message, and MHandler applies it to the adapter and error view on the main thread. The paging
 * state lives in loading, currentPage and hasNextPage, which these steps read and write in turn.
 */
package com.brilazo.wz5755.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.IncomeAdapter;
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

public class GetCashProgrssActivity extends CommandActivity {
    private Context context;
    /**
     * Opens the screen without asking for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GetCashProgrssActivity.class);
        context.startActivity(intent);
    }
    
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    IncomeAdapter adapter;
    ErrorView errorView;
    /**
     * True from the start of loadData until the reply is parsed or handled; the scroll listener
     * will not load while it is set, so requests never overlap from scrolling.
     */
    boolean loading = false;
    /**
     * The last page number the server reported, 0 before any reply. A load-more asks for
     * currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * False until the first reply says more pages exist, so scrolling cannot trigger a load-more
     * before page 1 has arrived.
     */
    public boolean hasNextPage;
    
    String tag = this.getClass().getSimpleName();

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View actionBarLayout = View.inflate(context, R.layout.custom_actionbar, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        title.setText("提现进度");
        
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
        // initViews runs here, after findViews in onCreate has filled recyclerView and errorView.
        initViews();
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
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        errorView = (ErrorView) findViewById(R.id.error_view);
    }

    /**
     * The divider colour and height come from resources. The adapter is attached before
     * bindListeners and before loadData checks adapter.isEmpty(), and the first load is a reset.
     */
    private void initViews() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new ListDividerBuilder(context).color(context.getResources()
                        .getColor(R.color.main_grey))
                .size(getResources().getDimensionPixelSize(R.dimen.space_height))
                .build();
        recyclerView.addItemDecoration(decoration);
        adapter = new IncomeAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setHasFooter(true);
        
        errorView.setState(5);
        
        bindListeners();
        
        loadData(true);
    }

    private void bindListeners() {
        // A load starts only when the last counted position is visible and the list moves down (dy
        // > 0). For example, with getItemCount 11, position 10 on screen while scrolling down
        // triggers one, provided no load is running and hasNextPage is true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemTotalCount = adapter.getItemCount();
                if (lastVisibleItemPosition >= itemTotalCount - 1 && dy > 0) {
                    if (!loading && hasNextPage) {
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

    final void loadMore() {
        loadData(false);
    }
    /**
     * With no rows shown, the list is cleared and page 1 is asked for again. Otherwise the next
     * page after currentPage is requested, so a failed load-more retries the same page.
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
    
    /**
     * loading is set first. Without a network, state 1 goes to the error view when the list is
     * empty and to the footer otherwise, and no request is made.
     */
    private void loadData(final boolean clear_old_data) {
        loading = true;
        if(!HttpUtil.isNetworkAvailable(context)) {
            if(adapter.isEmpty()){
                errorView.setState(1);
            }else{
                adapter.setFooterState(1);
            }
            loading = false;
        }else {
            if(adapter.isEmpty()){
                errorView.setState(5);
            }else{
                errorView.setState(10);
            }
            // A reset or an empty list asks for page 1. Otherwise, for example, currentPage 4
            // gives page 5.
            int page = (!clear_old_data && !adapter.isEmpty()) ? currentPage + 1 : 1;
            RequestParams params = new RequestParams();
            params.put("page", page);
            // A successful body is parsed by handleResponse. A failure sends state 1 to the error
            // view for a reset and to the footer for a load-more.
            HttpHelper.post(context, HttpUtil.cashRecordUrl, params, new AsyncHttpResponseHandler() {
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
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main looper and all adapter and view changes happen there.
     */
    Handler handler = new MHandler();
    // 69: a page of items arrived, 70: state for the error view, 71: footer error while loading more
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 69:{
                    // arg1 1 marks a reset page, so the old rows are cleared before adding. The
                    // footer is kept only while hasNextPage, set before the message was sent, is
                    // true.
                    if(msg.arg1 == 1) adapter.clearItems();
                    adapter.setHasFooter(hasNextPage);
                    adapter.addItems((List<IncomeInfo>) msg.obj);
                    errorView.setState(10);//显示内容
                    loading = false;
                    break;
                }
                case 70:{
                    // arg1 is the state chosen by the sender: 1 for a failed request, 3 for an
                    // empty body, a false status or an empty first page, and 4 for unreadable
                    // JSON.
                    errorView.setState(msg.arg1);
                    loading = false;
                    break;
                }
                case 71:{
                    //显示错误
                    adapter.setFooterState(msg.arg1);
                    loading = false;
                    break;
                }
            }
        }
    };

    /**
     * Empty body and status false show state 3, a JSON error state 4, on the error view (reset)
     * or footer (load more); an empty first page shows state 3 on the error view.
     */
    final void handleResponse(String reponseString, boolean clear_old_data) {
        if(TextUtils.isEmpty(reponseString)) {
            handler.sendMessage(Message.obtain(handler, clear_old_data ? 70 : 71, 3, -1));
        }else{
            try {
                JSONObject jsonObject = new JSONObject(reponseString);
                boolean status = jsonObject.getBoolean("status");
                if(status) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The page number is taken from the reply rather than from the request, so the
                    // next load-more continues from whatever page the server says it returned.
                    currentPage = data.getInt("currentPage");
                    int totalPage = data.getInt("totalPage");
                    // For example, page 2 of 3 gives true. Page 3 of 3 gives false, which hides
                    // the footer and stops scroll loading.
                    hasNextPage = currentPage < totalPage;
                    Log.e(tag, "tree this is 是否存在下一页:" + hasNextPage);
                    JSONArray array = data.getJSONArray("list");
                    List<IncomeInfo> items = new ArrayList<IncomeInfo>();
                    for(int i = 0; i < array.length(); i++) {
                        // Each entry of "list" becomes one IncomeInfo through fromStatus, in
                        // server order.
                        IncomeInfo info = IncomeInfo.fromStatus(array.getJSONObject(i));
                        items.add(info);
                    }
                    // An empty later page is added as nothing, so the shown rows stay.
                    if(items.isEmpty() && clear_old_data){
                        handler.sendMessage(Message.obtain(handler, 70, 3, -1));
                    }else{
                        //加载数据成功
                        if(clear_old_data) {
                            // arg1 1 asks MHandler to replace the rows; -1 appends the page to the
                            // rows already shown.
                            handler.sendMessage(Message.obtain(handler, 69, 1, -1, items));
                        }else{
                            handler.sendMessage(Message.obtain(handler, 69, -1, -1, items));
                        }
                    }
                }else{
                    handler.sendMessage(Message.obtain(handler, clear_old_data ? 70 : 71, 3, -1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(clear_old_data) {
                    handler.sendMessage(Message.obtain(handler, 70, 4, -1));
                }else {
                    handler.sendMessage(Message.obtain(handler, 71, 4, -1));
                }
            }
            // Cleared after every non-empty body once parsing ends; MHandler clears it again when
            // it processes the message.
            loading = false;
        }
    }
}

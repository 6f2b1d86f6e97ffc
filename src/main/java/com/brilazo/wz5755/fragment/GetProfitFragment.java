/*
 * Shows a ranking list in a RecyclerView with pull-to-refresh, where the "_type" argument picks
 * the week, month or all-time ranking. loadPage posts that type to the rank URL, and
 * parseProfitList turns the reply's data.rank array into ProfitInfo rows. It then sends the
 * outcome to a Handler as MSG_LOAD_OK with a copy of the rows, or as MSG_LOAD_ERROR with arg1 3
 * for an empty list and 4 for a parse failure. The loading flag keeps loads from overlapping.
 * lastRefreshTime limits manual refreshes to one per 30 seconds, and onLoad reloads after five
 * minutes. onDestroy drops queued messages and removes the parse task from the thread pool.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.FragmentProfitAdapter;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.member.ProfitInfo;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    Context context;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    public String tag = getClass().getSimpleName();
    //是否正在加载数据
    boolean loading = false;
    FragmentProfitAdapter adapter;
    /**
     * Rows of the last reply; cleared before each reply is parsed.
     */
    private List profitList = new ArrayList();
    ErrorView errorView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Read only in onDestroy, where it is removed from ThreadPoolManager when not null.
     */
    GetProfitParseTask parseTask;

    private int type;//排行榜类型

    /**
     * OK carries the rows in obj with arg1 1, and ERROR carries arg1 3 or 4. EMPTY is only removed
     * in onDestroy in this class.
     */
    public static final int MSG_LOAD_OK = 0x100;
    public static final int MSG_LOAD_EMPTY = 0x101;
    public static final int MSG_LOAD_ERROR = 0x102;

    /**
     * Created when the field is initialised and bound to this fragment. Every parse outcome is
     * delivered through it.
     */
    Handler handler = new GetProfitHandler(this);


    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        errorView = (ErrorView) view.findViewById(R.id.error_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    }

    /**
     * status, code and msg must be present, but only whether data.rank yields rows decides the
     * message. For example, a rank of three objects sends OK with three rows, while an empty rank
     * sends ERROR with arg1 3. A missing data or rank key throws and sends ERROR with arg1 4.
     */
    void parseProfitList(String jsonString) {
        profitList.clear();
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean status = json.getBoolean("status");
            int code = json.getInt("code");
            String message = json.getString("msg");
            JSONObject data = json.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("rank");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ProfitInfo info = ProfitInfo.fromJson(jsonObject);
                profitList.add(info);
            }
            if (profitList != null && !profitList.isEmpty()) {
                // A copy replaces the shown rows; the rank request has no paging.
                handler.sendMessage(Message.obtain(handler, MSG_LOAD_OK, 1, -1, new ArrayList(profitList)));
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_LOAD_ERROR, 3, -1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, MSG_LOAD_ERROR, 4, -1));

        }
        // Cleared after the message is sent for both outcomes, which allows loadFirstPage and
        // onRefresh to start again.
        loading = false;
    }

    public static GetProfitFragment newInstance(int type) {
        GetProfitFragment fragment = new GetProfitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the page state to 10 before loadFirstPage, which then switches it to 5 while the
     * adapter is still empty.
     */
    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setRecycleChildrenOnDetach(true);
        adapter = new FragmentProfitAdapter(this, recyclerView);
        adapter.setHasHeader(false);
        recyclerView.setAdapter(adapter);
        adapter.setHasHeader(false);
        adapter.setHasFooter(false);
        errorView.setRetryOnClik(new GetProfitRefreshClickListener(this));
        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);

        // The adapter's footer gets a load-more listener bound to this fragment.
        setPageType(10);
        adapter.setFooterClickListener(new GetProfitLoadMoreClickListener(this));
        loadFirstPage();
    }

    /**
     * type 5 maps to "rankmonth" and 6 to "rankhistory", and any other value, including 0, falls
     * back to "rankweek".
     */
    private String getRankType() {
        String rankType;
        switch (type) {
            case 5:
                rankType = "rankmonth";
                break;
            case 6:
                rankType = "rankhistory";
                break;
            default:
                rankType = "rankweek";
                break;
        }
        return rankType;

    }


    @Override
    public void setPageType(int state) {
        errorView.setState(state);
    }

    @Override
    public void loadPage(final String url, final boolean firstPage) {
        loading = true;
        if (!HttpUtil.isNetworkAvailable(context)) {
            if (firstPage) {
                setPageType(1);
            } else {
                adapter.setFooterState(1);
            }
            loading = false;
        } else {
            if (adapter.isEmpty()) {
                setPageType(5);
            } else {
                setPageType(10);
            }
            RequestParams params = new RequestParams();
            params.put("type", getRankType());
            HttpHelper.post(context, url, params, new GetProfitResponseHandler(this));
        }

    }

    /**
     * For example, 20 s after the last refresh, elapsed is 20000, which is not above 30000, so the
     * spinner is stopped and nothing loads. At 45 s a reload starts. A load already in progress
     * also just stops the spinner.
     */
    @Override
    public void onRefresh() {
        long elapsed = System.currentTimeMillis() - lastRefreshTime;
        if (!loading && elapsed > 30 * 1000) {//大于30秒
            lastRefreshTime = System.currentTimeMillis();
            loadFirstPage();
        } else {
            //结束刷新
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void scrollToTop() {
        //设置位置到顶部
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Once views exist, only error states 1 to 4 cause a reload. The five-minute rule applies only
     * while errorView is still null, which is before onCreateView.
     */
    @Override
    public void onLoad() {
        if (errorView != null) {
            if (errorView.getState() == 4 ||
                    errorView.getState() == 3 ||
                    errorView.getState() == 2 ||
                    errorView.getState() == 1) {

                loadFirstPage();
            }
        } else {
            long now = System.currentTimeMillis();
            Logger.log(tag, "tree this is mLastRefreshTime:" + lastRefreshTime);
            // The interval is 5 × 60 × 1000 = 300000 ms, and it applies only after at least one
            // load has set lastRefreshTime.
            boolean shouldLoad = lastRefreshTime > 0 && now - lastRefreshTime > 5 * 60 * 1000;//距离上次加载的时间超过5分钟要刷新
            if (shouldLoad) {
                Logger.log(tag, "tree this is 超过5分钟了");
                loadFirstPage();

            }
        }
    }

    /**
     * An empty list starts over; otherwise the rows are reloaded and replaced.
     */
    public void refreshList() {
        if (adapter.isEmpty()) {
            loadFirstPage();
        } else {
            loadPage(HttpUtil.rankIndexUrl, false);
        }
    }

    /**
     * Skips while a load is running. Otherwise it clears the rows, stamps lastRefreshTime so the
     * 30-second and five-minute checks measure from now, and loads the first page.
     */
    public void loadFirstPage() {
        if (!loading) {
            profitList.clear();
            lastRefreshTime = System.currentTimeMillis();
            loadPage(HttpUtil.rankIndexUrl, true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Expects the arguments set by newInstance, because getArguments() is dereferenced without
        // a null check.
        type = getArguments().getInt("_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the context kept in onCreate and bindViews before setupRecycler, since
        // setupRecycler starts the first load and needs the views.
        View view = View.inflate(context, R.layout.fragment_normal_recycler, null);
        bindViews(view);
        setupRecycler();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued results are dropped here so the handler does not act on views of a destroyed
        // fragment.
        handler.removeMessages(MSG_LOAD_EMPTY);
        handler.removeMessages(MSG_LOAD_OK);
        handler.removeMessages(MSG_LOAD_ERROR);
        if (parseTask != null) {
            ThreadPoolManager.getInstance().remove(parseTask);
        }
    }

}

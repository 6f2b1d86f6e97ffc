/*
 * Paged news list fragment whose behaviour depends on the type argument, which selects the URL,
 * the request parameters and the empty-state codes. Page requests go out through HttpHelper, and
 * handleResponse parses each JSON reply into messages for ShareListHandler. That handler then
 * updates the NewsAdapter, the error view and the swipe spinner. The loading flag is set when a
 * request starts and cleared after a reply is parsed or when no network is found; refresh,
 * onRefresh and the retry and load-more listeners check it first. currentPage and hasNextPage come
 * from the latest reply and decide the next page number.
 */
package com.brilazo.wz5755.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.adpater.NewsAdapter;
import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.config.TextCallback;
import com.brilazo.wz5755.config.ThreadPoolManager;
import com.brilazo.wz5755.member.NewsInfo;
import com.brilazo.wz5755.util.HttpHelper;
import com.brilazo.wz5755.view.ErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListFreagment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from getActivity in onCreate, so it is null before onCreate runs.
     */
    Context context;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsAdapter adapter;
    ErrorView errorView;
    SwipeRefreshLayout refreshLayout;
    /**
     * True while a page request is in flight, so a second request is not started on top of it.
     */
    boolean loading = false;
    public String TAG = getClass().getSimpleName();
    /**
     * Host activity, when it implements TextCallback; it receives the search result count text.
     */
    TextCallback spanCallback;
    /**
     * Read from the "_type" argument in onCreate.
     */
    int type = 0;
    /**
     * Stored from each successful reply together with currentPage.
     */
    private int totalPage;
    public boolean hasNextPage;
    private String keyword;
    /**
     * Page number from the last parsed reply. loadPage asks for currentPage + 1 when not
     * refreshing, and search and clearSearch reset it to 1.
     */
    private int currentPage = 0;
    /**
     * If set, it is removed from the thread pool in onDestroy.
     */
    Runnable pendingRunnable = null;

    /**
     * Created with the fragment, so the handler runs on the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new ShareListHandler(this);
    /**
     * ShareListHandler switches on MSG_DATA, MSG_ERROR and MSG_SHOW_STATE; MSG_STATE falls to its
     * default branch.
     */
    public static final int MSG_DATA = 0x100;
    public static final int MSG_ERROR = 0x101;
    public static final int MSG_NO_NETWORK = 0x102;
    public static final int MSG_SHOW_STATE = 0x103;
    public static final int MSG_STATE = 0x105;


    /**
     * Uses context for the spinner colour, so it must run after onCreate.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        errorView = (ErrorView) view.findViewById(R.id.errorview);
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(context.getResources().getColor(
                R.color.color_e4c106));
    }

    /**
     * Stores the type under "_type", the key onCreate reads back.
     */
    public static ShareListFreagment newInstance(int type) {
        ShareListFreagment fragment = new ShareListFreagment();
        Bundle args = new Bundle();
        args.putInt("_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the adapter with header off and footer on, hooks up the scroll and refresh
     * listeners, and for every type but search starts loading at once.
     */
    private void setupViews(View view) {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setRecycleChildrenOnDetach(true);
        adapter = new NewsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        setupScrollListener();
        adapter.setHasHeader(false);
        adapter.setHasFooter(true);
        // Type 6 lists are drawn without images.
        if (type == 6) {
            adapter.setNoImageMode(true);
        }

        refreshLayout.setOnRefreshListener(this);

        // type 4 is the search list, which loads only after a keyword is entered
        if (type != 4) {
            setPageType(5);
            refresh();
        } else {
            setPageType(10);
            refreshLayout.setEnabled(false);
        }

        // Both listeners hold this fragment and end in reload.
        errorView.setRetryOnClik(new ErrorRetryListener(this));
        adapter.setFooterClickListener(new LoadMoreClickListener(this));
    }

    /**
     * A reply with status false, or with an empty page, produces an empty or error state. A page
     * with items is cached (except for search) and posted as MSG_DATA. Refresh replies report
     * problems on the page through MSG_STATE, next-page replies on the footer through
     * MSG_SHOW_STATE.
     */
    final void handleResponse(String jsonString, boolean refresh) {

        try {
            JSONObject json = new JSONObject(jsonString);
            // The value is unused, but a missing or non-integer code throws JSONException and
            // takes the catch path.
            json.getInt("code");
            boolean status = json.getBoolean("status");
            String content = json.getString("msg");

            Logger.info(TAG, "tree this is reruen msg:" + content);
            if (!status) {
                Logger.info(TAG, "tree this is 数据异常");
                // Empty-state code is 12 for type 6, 11 for type 5, otherwise 3; the handler
                // passes it to setPageType.
                if (refresh) {
                    int state = 3;
                    if (type == 6) {
                        state = 12;
                    } else if (type == 5) {
                        state = 11;
                    }
                    handler.sendMessage(Message.obtain(handler, MSG_STATE, state,
                            -1));
                } else {
                    // For a next-page reply the footer gets MSG_NO_NETWORK (0x102) as its state
                    // through MSG_SHOW_STATE.
                    handler.sendMessage(Message.obtain(handler, MSG_SHOW_STATE,
                            MSG_NO_NETWORK, -1));
                }
            } else {
                List<NewsInfo> newsList = new ArrayList<NewsInfo>();
                JSONObject data = null;
                if (type == 4) {
                    data = json.getJSONObject("data");
                } else {
                    data = json.getJSONObject("data");
                }

                int currentPage = data.getInt("currentPage");
                int totalPage = data.getInt("totalPage");
                int total = data.getInt("totalCount");
                this.currentPage = currentPage;
                this.totalPage = totalPage;
                // Example: page 2 of 5 leaves hasNextPage true; page 5 of 5 makes it false, and
                // the handler then sets the footer to state 10.
                hasNextPage = currentPage < totalPage;

                Logger.info(TAG, "tree this is 是否存在下一页:" + hasNextPage
                        + " currenPage:" + currentPage + " total:" + totalPage);
                JSONArray array = data.getJSONArray("result");
                // Each item is built from its JSON object with this prefix as the base URL.
                String baseUrl = data.getString("prefix");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    NewsInfo info = NewsInfo.fromJson(item, baseUrl);
                    newsList.add(info);
                }

                if (!newsList.isEmpty()) {

                    // Search results are not written to NewsCache.
                    if (type != 4) {
                        NewsCache.getInstance(context).saveNewsList(newsList);
                    }

                    if (refresh) {
                        // arg1 is -1 for a refresh and 1 for a next page, and the handler appends
                        // only when arg1 is 1. arg2 carries totalCount for the result counter.
                        handler.sendMessage(Message.obtain(handler, MSG_DATA,
                                -1, total, newsList));
                    } else {
                        handler.sendMessage(Message.obtain(handler, MSG_DATA,
                                1, total, newsList));
                    }
                    Logger.info(TAG, "tree this is 结果:" + newsList.size() + " type:" + type);
                    // Sent after the data message on the same handler, so page state 10 is applied
                    // after the list is filled.
                    handler.sendMessage(Message.obtain(handler, MSG_STATE,
                            10, -1));
                } else if (refresh) {
                    int state = 3;
                    if (type == 6) {
                        state = 12;
                    } else if (type == 5) {
                        state = 11;
                    }
                    Logger.info(TAG, "tree this is state:" + state);
                    handler.sendMessage(Message.obtain(handler, MSG_STATE,
                            state, -1));
                } else {
                    handler.sendMessage(Message.obtain(handler, MSG_SHOW_STATE,
                            MSG_NO_NETWORK, -1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (refresh) {
                // A parse failure during a refresh sets page state 4, which both the retry
                // listener and onLoad treat as retryable.
                handler.sendMessage(Message.obtain(handler, MSG_STATE,
                        4, -1));
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_SHOW_STATE,
                        MSG_NO_NETWORK, -1));
            }
        }

        // Reached after every path above, including the catch, so the next request is allowed.
        loading = false;
    }


    /**
     * Only runs for search with a callback. It builds the keyword, a comma, total and a suffix,
     * then colours the digits of total red. Example: keyword "cats" and total 12 give startIndex 4
     * and a span from 6 to 8, which covers "12". keyword must already be set, as search does.
     */
    final void showResultCount(int total) {
        if (type == 4 && spanCallback != null) {
            int startIndex = keyword.length();
            String content = keyword + ", " + total + "个结果";
            Logger.info(TAG, "tree this is words len: " + String.valueOf(total).length());
            SpannableStringBuilder sb = new SpannableStringBuilder(content);
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#c90000")), startIndex + 2,
                    startIndex + String.valueOf(total).length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanCallback.onTextBuilt(sb);
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new ShareListScrollListener(this));
    }

    /**
     * Type 2 orders by "hot", type 3 by "read", any other type by "new"; loadPage sends it only
     * for types other than 4, 5 and 6.
     */
    private String getOrderParam() {
        String order = "new";
        switch (type) {
            case 2:
                order = "hot";
                break;
            case 3:
                order = "read";
                break;
        }

        return order;
    }

    @Override
    public int getPageCount() {
        // Pages of 10 rows, rounded down: 26 items with one header or footer item give (26 - 1) /
        // 10 = 2.
        return (adapter.getItemCount() - adapter.getHeaderFooterCount()) / 10;
    }

    @Override
    public void setPageType(int pageType) {
        // The switch sets the state again, and its value is the one that remains. For state 3 in
        // search mode it becomes 7 and the result counter shows 0.
        errorView.setState(pageType);

        switch (pageType) {
            default:
                errorView.setState(pageType);
                break;
            case 3:
                if (type == 4) {
                    showResultCount(0);
                    errorView.setState(7);
                } else {
                    errorView.setState(pageType);
                }
                break;
        }
    }

    /**
     * Does nothing outside type 4 or for an empty key. Otherwise it stores the keyword, clears the
     * list, shows state 5 and loads page 1 as a refresh.
     */
    public void search(String key) {
        boolean isSearch = (type == 4);
        if (isSearch && !TextUtils.isEmpty(key)) {
            String url = getUrl();
            keyword = key;
            currentPage = 1;
            adapter.clearItems();
            setPageType(5);
            loadPage(url, true);
        }
    }

    @Override
    public void loadPage(final String url, final boolean refresh) {
        loading = true;
        Logger.info(TAG, "tree this is net connect :" + HttpUtil.isNetworkAvailable(context));
        if (!HttpUtil.isNetworkAvailable(context)) {
            if (refresh) {
                setPageType(1);
            } else {
                adapter.setFooterState(1);
            }
            loading = false;
            return;
        }

        if (adapter.isEmpty()) {
            setPageType(5);
        } else {
            setPageType(10);
        }

        int page = 1;
        if (!refresh) {
            // Next page is one past the last parsed page: after a reply with currentPage 2 this
            // asks for page 3.
            page = currentPage + 1;
        }

        RequestParams params = new RequestParams();
        params.put("page", page);

        // Search sends the keyword as "name", types 5 and 6 send only the page, and every other
        // type adds the order.
        switch (type) {
            case 4:
                params.put("name", keyword);
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                params.put("order", getOrderParam());
                break;
        }


        HttpHelper.post(context, url, params, new ShareListResponseHandler(this, refresh));

    }

    @Override
    public void scrollToTop() {
        // Does nothing before the list has an adapter.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoad() {
        if (errorView != null) {
            // A load starts only from states 4, 3, 2 or 1; any other state leaves the list as it
            // is.
            if (errorView.getState() == 4
                    || errorView.getState() == 3
                    || errorView.getState() == 2
                    || errorView.getState() == 1) {
                refresh();
            }
        } else {
            final long currentTime = System.currentTimeMillis();
            Logger.debug(TAG, "tree this is mLastRefreshTime:" + lastRefreshTime);
            // Without an error view, refreshes only if the last refresh was more than 300000 ms (5
            // minutes) ago. Nothing happens while lastRefreshTime is 0.
            if (lastRefreshTime > 0) {
                long gap = currentTime - lastRefreshTime;
                if (gap > 5 * 60 * 1000) {
                    Logger.info(TAG, "tree this is 超过5分钟了");
                    refresh();
                }
            }
        }
    }

    /**
     * Only for search: resets to page 1, empties the list and sets the error view to state 10
     * directly, without setPageType.
     */
    public void clearSearch() {
        if (type == 4) {
            currentPage = 1;
            Logger.info(TAG, "tree this is 清空");
            adapter.clearItems();
            errorView.setState(10);
        }
    }

    /**
     * Skipped while a request is running. It records lastRefreshTime, which onRefresh uses for its
     * 30-second limit.
     */
    public void refresh() {
        if (!loading) {
            Logger.debug(TAG, "tree this is 准备刷新");
            String url = getUrl();
            lastRefreshTime = System.currentTimeMillis();
            loadPage(url, true);
        } else {
            Logger.debug(TAG, "tree this is 正在加载");
        }
    }

    /**
     * Search with an empty list restarts the search with the stored keyword. Any type with items
     * asks for the next page, and other types with an empty list refresh from page 1.
     */
    public void reload() {
        if (type == 4) {
            if (adapter.isEmpty()) {
                search(keyword);
            } else {
                loadPage(getUrl(), false);
            }
        } else {
            if (adapter.isEmpty()) {
                refresh();
            } else {
                loadPage(getUrl(), false);
            }
        }
    }

    /**
     * Asks for the page after currentPage with refresh false.
     */
    public void loadNextPage() {
        int pageCount = getPageCount();
        Logger.info(TAG, "tree this is isExit nextPage:" + hasNextPage);
        loadPage(getUrl(), false);
    }

    public String getUrl() {
        // Type 4 uses the search URL, 5 the read URL, 6 the share URL, and every other type the
        // article index URL.
        String url = HttpUtil.articleIndexUrl;
        if (type == 4) {
            return HttpUtil.searchUrl;
        } else if (type == 5) {
            return HttpUtil.articleGetReadUrl;
        } else if (type == 6) {
            return HttpUtil.articleGetShareUrl;
        }

        return url;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing TextCallback gets result count text; otherwise spanCallback
        // stays null and showResultCount does nothing.
        if (context instanceof TextCallback) {
            spanCallback = (TextCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Needs arguments set by newInstance, because getArguments returns null on a fragment
        // created without them.
        type = getArguments().getInt("_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sharelist, container,
                false);
        // bindViews must run first because setupViews uses recyclerView, errorView and
        // refreshLayout and may start a refresh.
        bindViews(view);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "tree this is onDestory");
        if (adapter != null) {
            adapter.clearItems();
        }
        // Drops messages of these kinds that are still queued at this point.
        handler.removeMessages(MSG_ERROR);
        handler.removeMessages(MSG_NO_NETWORK);
        handler.removeMessages(MSG_DATA);
        handler.removeMessages(MSG_STATE);
        handler.removeMessages(MSG_SHOW_STATE);

        if (pendingRunnable != null) {
            ThreadPoolManager.getInstance().remove(pendingRunnable);
        }
    }

    @Override
    public void onRefresh() {
        Logger.info(TAG, "tree this is loading:" + loading + " " + refreshLayout.isRefreshing());
        long duration = System.currentTimeMillis() - lastRefreshTime;
        // Pull-to-refresh works at most once per 30 seconds and never during a load. Example: if
        // the last refresh was 20 s ago, duration is 20000, not above 30000, so only the spinner
        // is stopped.
        if (!loading && duration > 30 * 1000) {
            Logger.info(TAG, "tree this is 开始刷新");
            // refresh sets lastRefreshTime again right after, to nearly the same time.
            lastRefreshTime = System.currentTimeMillis();
            refresh();
        } else {
            Logger.info(TAG, "tree this is 正在加载数据:" + duration);
            refreshLayout.setRefreshing(false);
        }
    }

}

/*
 * Robolectric tests for reading: the home article lists with paging and refresh, the rankings,
 * search, the reader that feeds article HTML to a WebView through javascript: URLs, the image
 * viewer, plain web pages and the splash ad. The main looper is driven by hand, with idle, idleFor
 * or single tasks, because WebView loads, smooth scrolls and image deliveries are all queued or
 * delayed tasks. Read records and the ad go through UploadServer, which the tests start themselves
 * from the intents the app queued. The @Before method resets the NewsCache singleton and provides
 * storage, so every test begins with a fresh cache.
 */
package com.brilazo.wz5755;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.activity.ActivityHolder;
import com.brilazo.wz5755.activity.ArticleActivity;
import com.brilazo.wz5755.activity.LunchActivity;
import com.brilazo.wz5755.activity.NewsThumbnailActivity;
import com.brilazo.wz5755.activity.NewsWebActivity;
import com.brilazo.wz5755.activity.SearchActivity;
import com.brilazo.wz5755.activity.WebViewActivity;
import com.brilazo.wz5755.fragment.GetProfitFragment;
import com.brilazo.wz5755.fragment.GroupFragment;
import com.brilazo.wz5755.fragment.ShareListFreagment;
import com.brilazo.wz5755.member.NewsInfo;
import com.brilazo.wz5755.server.UploadServer;
import com.brilazo.wz5755.util.PrefsStore;
import com.brilazo.wz5755.view.TouchImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading: article lists, rankings, search, the reader and its image viewer, web pages, splash. */
public class ReadingTest extends AppTest {

    /** A device with its SD card; NewsCache is kept for the process while each test's app has its own files. */
    @Before
    public void device() throws Exception {
        // The static singleton is cleared by reflection so that the next getInstance builds a
        // cache for this test's application instead of reusing the previous test's.
        Field instance = NewsCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A mounted card with read permission lets the code that checks external storage go on to
        // use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The article list of this type (1 最新发表, 2 热门转发, 3 最多阅读) on the home tab. */
    private static ShareListFreagment homeList(MainActivity main, int type) {
        // The home tab's group is the fragment tagged "1"; each of its child lists carries its
        // type in the _type argument, and null is returned if none matches.
        GroupFragment group = (GroupFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        for (Fragment f : group.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("_type") == type) return (ShareListFreagment) f;
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1; // without the footer
    }

    private static void scrollToEnd(RecyclerView list) {
        // Each call starts from the top, so the smooth scroll always travels the whole list to the
        // last item.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The paused clock has to advance for the smooth-scroll animation frames to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int firstShown(RecyclerView list) {
        // Pending layout is applied first so the reported position is current.
        shadowOf(Looper.getMainLooper()).idle();
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static WebView webView(Activity a) {
        return webView(a, R.id.webContainer);
    }

    private static WebView webView(Activity a, int containerId) {
        ViewGroup container = a.findViewById(containerId);
        // The WebView sits as the first child of the container's first child.
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /** Runs the main looper task by task, collecting each URL the web view is given, until one matches. */
    private static List<String> loads(WebView web, String until) {
        List<String> urls = new ArrayList<>();
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        waitFor(() -> {
            while (!looper.isIdle()) {
                // Tasks run one at a time because the shadow keeps only the last loaded URL;
                // idling them all at once would lose the calls in between.
                looper.runOneTask();
                String url = shadowOf(web).getLastLoadedUrl();
                // Consecutive repeats of the same URL are recorded once.
                if (url != null && (urls.isEmpty() || !url.equals(urls.get(urls.size() - 1)))) urls.add(url);
                // Returns as soon as the awaited URL appears, possibly leaving tasks queued; false
                // lets waitFor poll again.
                if (url != null && url.contains(until)) return true;
            }
            return false;
        });
        return urls;
    }

    /** The first of the URLs that starts with prefix. */
    private static String find(List<String> urls, String prefix) {
        for (String url : urls) {
            if (url.startsWith(prefix)) return url;
        }
        throw new AssertionError(prefix + " not in " + urls);
    }

    /** waitFor, letting the clock run too (Picasso delivers its results after a delay). */
    private static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the clock by 50 ms, so delayed deliveries come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static void tap(View v, long time) {
        // A down and an up 50 ms apart at (100, 100); two such taps 150 ms apart make a double
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The splash: whether its skip control shows, and the screen it opens once its time is up. */
    private static boolean splash(boolean adShown) {
        long start = SystemClock.uptimeMillis();
        ActivityController<LunchActivity> c = Robolectric.buildActivity(LunchActivity.class).setup();
        LunchActivity lunch = c.get();
        ImageView image = lunch.findViewById(R.id.imageView_splash);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return image.getDrawable() != null; // Picasso's file load, or the plain splash
        });
        // The ad picture is 480 pixels wide and the plain splash is 96, so the width tells which
        // one was shown.
        assertEquals(adShown ? 480 : 96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        boolean skip = lunch.findViewById(R.id.imageView_skip).isShown();
        // The clock is brought to 1900 ms after the start, whatever loading took; nothing may have
        // been opened by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900 - (SystemClock.uptimeMillis() - start)));
        assertNull(shadowOf(lunch).getNextStartedActivity());
        // A further 200 ms for the plain splash (about 2.1 s in all) or 1200 ms for the ad (about
        // 3.1 s) must open MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(adShown ? 1200 : 200));
        assertEquals(MainActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());
        c.destroy();
        return skip;
    }

    /** Runs the UploadServer start the main screen asked for, until the ad's picture is stored. */
    private static void fetchAd(MainActivity main) {
        runUploadServer(UploadServer.ACTION_AD_DATA);
        // The fetch is done once the ad's picture file exists at the stored path.
        waitFor(() -> new File(PrefsStore.getAdPath(main)).isFile());
    }

    /** Opens the first n articles of 最新发表 in the reader. */
    private static void readArticles(MainActivity main, int n) {
        RecyclerView list = homeList(main, 1).getView().findViewById(R.id.recyclerview);
        // Page 1 holds 5 articles.
        waitFor(() -> rows(list) == 5);
        for (int k = 0; k < n; k++) {
            if (k == 5) {
                // The sixth article is on page 2, so the list is scrolled to its end first, which
                // brings it to 8 rows.
                scrollToEnd(list);
                waitFor(() -> rows(list) == 8);
            }
            list.scrollToPosition(k);
            shadowOf(Looper.getMainLooper()).idle();
            list.getLayoutManager().findViewByPosition(k).performClick();
            // Each open builds the reader from the intent the click queued, so the read is
            // recorded.
            Robolectric.buildActivity(NewsWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        }
    }

    /** Runs the UploadServer started with this action. */
    private static void runUploadServer(String action) {
        Intent service;
        // Earlier queued services are taken and skipped until one with the wanted action comes up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(service.getAction()));
        // Creates the service and runs one start command for that intent, with flags 0 and start
        // id 1.
        Robolectric.buildService(UploadServer.class, service).create().startCommand(0, 1);
    }

    private static void back(Activity a, int times) {
        for (int k = 0; k < times; k++) {
            // onKeyDown is called directly, not through key dispatch.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void homeListsPageRefreshAndScrollBackToTop() {
        MainActivity main = launch();
        for (int type = 1; type <= 3; type++) {
            ShareListFreagment f = homeList(main, type);
            // All three lists, not just the first, must load their first page of 5.
            waitFor(() -> f.getView() != null && rows(f.getView().findViewById(R.id.recyclerview)) == 5);
        }
        RecyclerView list = homeList(main, 1).getView().findViewById(R.id.recyclerview);
        assertEquals("理财入门：先把账记清楚", texts(list, R.id.title).get(0));
        try (Cursor c = SQLiteDatabase.openDatabase(main.getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select title from news", null)) {
            // The three lists of 5 leave at least 15 articles in the news table of data.db.
            assertTrue(c.getCount() >= 15);
        }

        network(false);
        scrollToEnd(list); // asks for page 2: the footer offers to load more
        // Position 5 is the footer that follows the 5 rows.
        View footer = list.getLayoutManager().findViewByPosition(5).findViewById(R.id.load_layout);
        assertTrue(footer.isShown());
        network(true);
        footer.performClick();
        // Page 2 adds 3 articles: 5 + 3 = 8.
        waitFor(() -> rows(list) == 8);
        homeList(main, 1).lastRefreshTime = 0; // the last load was over 30 s ago
        homeList(main, 1).onRefresh(); // pull to refresh: page 1 again
        waitFor(() -> rows(list) == 5);
        scrollToEnd(list); // page 2, the last
        waitFor(() -> rows(list) == 8);
        // After a scroll to the end, the first visible row is no longer row 0.
        assertTrue(firstShown(list) > 0);
        main.findViewById(R.id.llyt_tab_home).performClick(); // re-tap the tab
        assertEquals(0, firstShown(list));
        scrollToEnd(list);
        View bar = main.getSupportActionBar().getCustomView();
        bar.performClick();
        bar.performClick(); // double tap on the toolbar
        assertEquals(0, firstShown(list));
    }

    @Test
    public void homeListRetriesFromItsErrorView() {
        network(false);
        MainActivity main = launch();
        View page = homeList(main, 1).getView();
        View retry = page.findViewById(R.id.layout_retryview);
        assertEquals(Arrays.asList("点击屏幕,重新加载"), texts(page, R.id.tv_interface_message));
        network(true);
        retry.performClick();
        waitFor(() -> rows(page.findViewById(R.id.recyclerview)) == 5);
        assertFalse(retry.isShown());
    }

    @Test
    public void rankingsShowEarnersAndReloadInPlace() {
        MainActivity main = loginAs("13500004213", "abc123");
        // 123456 cents show as ￥1234.56 in every ranking period.
        backend.addIncome("13500004213", 123456);
        main.findViewById(R.id.llyt_tab_group).performClick(); // 获利排行
        shadowOf(Looper.getMainLooper()).idle();
        GroupFragment group = (GroupFragment) main.getSupportFragmentManager().findFragmentByTag("2");
        List<Fragment> tabs = group.getChildFragmentManager().getFragments();
        assertEquals(3, tabs.size()); // week, month, all time
        for (Fragment tab : tabs) {
            RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
            waitFor(() -> texts(list, R.id.title).contains("用户4213"));
            // The row index comes from the order of the titles, which follows the order of the
            // child views.
            View row = list.getChildAt(texts(list, R.id.title).indexOf("用户4213"));
            assertEquals("￥1234.56", ((TextView) row.findViewById(R.id.price)).getText().toString());
            ImageView avatar = row.findViewById(R.id.image);
            // The avatar is polled with the clock running until the decoded 40-pixel-wide image is
            // set.
            waitTicking(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
            int count = list.getAdapter().getItemCount();
            SwipeRefreshLayout pull = tab.getView().findViewById(R.id.swipe_layout);
            ((GetProfitFragment) tab).lastRefreshTime = 0; // the last load was over 30 s ago
            pull.setRefreshing(true);
            ((GetProfitFragment) tab).onRefresh(); // pulled down
            waitFor(() -> !pull.isRefreshing());
            // A reload replaces the rows instead of appending them, so the count stays the same.
            assertEquals(count, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void searchListsMatchingArticlesWithTheirCount() {
        MainActivity main = launch();
        main.findViewById(R.id.search_layout).performClick();
        SearchActivity search = (SearchActivity) start(main);
        TextView hint = search.findViewById(R.id.txt_search_hint);
        search.findViewById(R.id.ll_search).performClick();
        // An empty query only warns.
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());

        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("xyz");
        search.findViewById(R.id.layout_search_clear).performClick(); // the clear button
        assertEquals("", edit.getText().toString());
        edit.setText("的");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        // The hint shows the query and the result count.
        waitFor(() -> hint.getText().toString().equals("的, 5个结果"));
        View results = search.findViewById(R.id.content_layout);
        waitFor(() -> rows(results.findViewById(R.id.recyclerview)) == 5);
        assertTrue(texts(results, R.id.title).contains("早起的五个小习惯"));

        // back clears the results and brings the search bar again
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(hint.isShown());
        // The old results are cleared asynchronously.
        waitFor(() -> texts(results, R.id.title).isEmpty());
        ((EditText) search.findViewById(R.id.edit_search)).setText("凉拌");
        search.findViewById(R.id.ll_search).performClick();
        waitFor(() -> hint.getText().toString().equals("凉拌, 1个结果"));
        waitFor(() -> texts(results, R.id.title).equals(Arrays.asList("五分钟学会一道凉拌菜")));
    }

    @Test
    public void readerShowsTheArticleWithItsImagesAndKeepsIt() {
        MainActivity main = launch();
        RecyclerView list = homeList(main, 1).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 5);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        // An opened article's title turns grey at once, before the reader loads.
        assertEquals(0xffb6b6b6, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor()); // shown as read
        Intent open = shadowOf(main).getNextStartedActivity();
        NewsWebActivity reader = Robolectric.buildActivity(NewsWebActivity.class, open).setup().get();
        WebView web = webView(reader);
        // The reader first loads its local page shell; the content arrives later through
        // javascript: calls.
        assertEquals("file:///android_asset/head.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView never finishes a page, so the finish is reported by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/head.html");
        List<String> urls = loads(web, "wst.openImage");
        String html = find(urls, "javascript:addHtml(");
        assertTrue(html.startsWith("javascript:addHtml('<p>记账不必复杂"));
        assertTrue(html.contains("<img class=\"imga1 border\""));
        // Takes the second argument of the replacePic call for imga1, which names a local file of
        // the downloaded picture.
        String pic = find(urls, "javascript:replacePic('imga1'").replaceAll(".*'imga1','([^']*)'.*", "$1");
        assertTrue(new File(pic).isFile());
        // The read is queued for upload under the article's id.
        assertEquals(Arrays.asList("8"), MyApplication.getInstance().getUploadPaths());

        web.scrollTo(0, 3000);
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back in the reader closes it and keeps the scroll position for the next opening.
        assertTrue(reader.isFinishing());

        // again, offline: from NewsCache, at the remembered position
        network(false);
        // The same intent again, offline, so the content can only come from NewsCache.
        NewsWebActivity again = Robolectric.buildActivity(NewsWebActivity.class, open).setup().get();
        WebView web2 = webView(again);
        shadowOf(web2).getWebViewClient().onPageFinished(web2, "file:///android_asset/head.html");
        assertEquals(html, find(loads(web2, "addHtml"), "javascript:addHtml("));
        // The remembered position, 3000, is restored.
        waitFor(() -> web2.getScrollY() == 3000);

        // links: another article, offline and not cached, then retried; any other link
        assertTrue(shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "youba_news://3"));
        NewsWebActivity linked = (NewsWebActivity) start(again);
        WebView web3 = webView(linked);
        shadowOf(web3).getWebViewClient().onPageFinished(web3, "file:///android_asset/head.html");
        View retry = linked.findViewById(R.id.layout_retryview);
        // That article is neither cached nor reachable, so the retry control is shown.
        assertTrue(retry.isShown());
        network(true);
        retry.performClick();
        // The second URL loaded after the retry carries the fetched article.
        assertTrue(loads(web3, "addHtml").get(1).contains("天气转暖"));
        shadowOf(web3).getWebViewClient().shouldOverrideUrlLoading(web3, "http://example.com/a.html");
        // Any other link opens WebViewActivity with the URL in EXTRA_URL.
        Intent page = shadowOf(linked).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/a.html", page.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void readsUploadOnExitAndFillTheReadHistory() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = launch();
        readArticles(main, 6);
        back(main, 2); // exit: logged out, the upload fails and is kept
        runUploadServer(UploadServer.ACTION_READ_DATA);
        waitFor(() -> !PrefsStore.getFailedRead(app).isEmpty());
        // Six distinct ids are kept, comma-separated, in the failed-read list.
        assertEquals(6, new HashSet<>(Arrays.asList(PrefsStore.getFailedRead(app).split(","))).size());

        MainActivity again = loginAs("13500000003", "abc123");
        back(again, 3); // home tab, then exit: sent with the failed ones
        runUploadServer(UploadServer.ACTION_READ_DATA);
        // Both the failed list and the pending paths are empty once the upload succeeds.
        waitFor(() -> PrefsStore.getFailedRead(app).isEmpty() && MyApplication.getInstance().getUploadPaths().isEmpty());

        MainActivity third = launch();
        third.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        third.findViewById(R.id.article_layout).performClick(); // 阅读历史
        ArticleActivity history = (ArticleActivity) start(third);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 5);
        network(false);
        scrollToEnd(list);
        View footer = list.getLayoutManager().findViewByPosition(5).findViewById(R.id.load_layout);
        network(true);
        footer.performClick(); // page 2 of the read history
        // The history's page 2 holds one more article, 5 + 1 = 6, which tells it apart from the
        // home list's 8.
        waitFor(() -> rows(list) == 6); // not the home list's page 2
    }

    @Test
    public void tappedArticleImageOpensTheViewer() {
        MainActivity main = launch();
        RecyclerView list = homeList(main, 1).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 5);
        list.getLayoutManager().findViewByPosition(0).performClick();
        NewsWebActivity reader = (NewsWebActivity) start(main);
        WebView web = webView(reader);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/head.html");
        // Waits until the images are wired to the JavaScript interface registered as wst.
        loads(web, "wst.openImage"); // the page's images call wst.openImage(index) when tapped

        ((ActivityHolder) shadowOf(web).getJavascriptInterface("wst")).openImage(1);
        Intent open = shadowOf(reader).getNextStartedActivity();
        NewsThumbnailActivity viewer = Robolectric.buildActivity(NewsThumbnailActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.thumbnailviewpager);
        TextView counter = viewer.findViewById(R.id.indextextview);
        assertEquals(1, pager.getCurrentItem());
        // The counter is 1-based: item 1 of two shows 2/2.
        assertEquals("2/2", counter.getText().toString());
        View page = pager.getChildAt(1);
        TouchImageView image = page.findViewById(R.id.image);
        waitTicking(() -> !page.findViewById(R.id.progress).isShown() && image.getDrawable() != null);
        assertTrue(open.getStringArrayListExtra("_data").get(1).endsWith("static/img2.png"));

        long t = SystemClock.uptimeMillis();
        tap(image, t);
        tap(image, t + 150); // double tap zooms in
        assertTrue(image.isZoomed());
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
        // Zoom is reset when the page is left.
        assertFalse(image.isZoomed()); // reset on leaving the page
    }

    @Test
    public void viewerPageRetriesItsPicture() throws Exception {
        // Nothing is routed for this path yet, so the first load fails.
        String late = backend.baseUrl() + "reading/late.png"; // not served yet
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsThumbnailActivity.class)
                .putStringArrayListExtra("_data", new ArrayList<>(Arrays.asList(late))).putExtra("_isnews", true);
        NewsThumbnailActivity viewer = Robolectric.buildActivity(NewsThumbnailActivity.class, open).setup().get();
        View page = ((ViewPager) viewer.findViewById(R.id.thumbnailviewpager)).getChildAt(0);
        View retry = page.findViewById(R.id.retry_layout);
        waitTicking(retry::isShown);
        assertEquals("加载失败", ((TextView) page.findViewById(R.id.error_text)).getText().toString());

        // The picture's bytes are read from a path relative to the working directory.
        byte[] png = Files.readAllBytes(new File("stubs/backend/static/img1.png").toPath());
        // From now on the backend serves the picture, so the retry succeeds.
        backend.route("reading/late.png", r -> new Backend.Out("image/png", png));
        retry.performClick();
        waitTicking(() -> ((ImageView) page.findViewById(R.id.image)).getDrawable() != null);
        assertFalse(retry.isShown());
        assertFalse(page.findViewById(R.id.progress).isShown());
    }

    @Test
    public void webPageShowsProgressErrorRetryAndCloses() {
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.forgot_password).performClick(); // 忘记密码 on the login screen
        WebViewActivity page = (WebViewActivity) start(main);
        assertEquals("找回密码", ((TextView) page.findViewById(R.id.action_bar_text)).getText().toString());
        WebView web = webView(page, R.id.web_container);
        assertEquals(backend.baseUrl() + "app/passwd/mobile/", shadowOf(web).getLastLoadedUrl());
        ProgressBar progress = page.findViewById(R.id.pb_view);
        // Progress reported by the chrome client goes straight to the bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View retry = page.findViewById(R.id.layout_retryview);
        // The error outlives the later page finish; a finish alone must not hide it.
        assertTrue(retry.isShown()); // the error stays after the failed page finishes
        retry.performClick();
        assertEquals(backend.baseUrl() + "app/passwd/mobile/", shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After a successful retry, the finish swaps the error view for the WebView.
        assertFalse(retry.isShown());
        assertTrue(web.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The bar is hidden only after a delay, hence the 300 ms advance.
        assertFalse(progress.isShown());

        page.findViewById(R.id.action_box).performClick();
        // The action box closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void splashShowsTheFetchedAdUntilItsDay() {
        assertFalse(splash(false)); // no ad yet: 2 s, no skip control
        fetchAd(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(splash(true)); // the ad with its skip control, 3 s
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Skip opens MainActivity at once, without waiting for the ad's time.
        lunch.findViewById(R.id.imageView_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashDropsAnAdPastItsDay() {
        Clock clock = backend.clock;
        // The backend clock is ten days behind while the ad is fetched, so by the real clock its
        // day has passed.
        backend.clock = Clock.offset(clock, Duration.ofDays(-10)); // expires three days ago
        try {
            fetchAd(Robolectric.buildActivity(MainActivity.class).setup().get());
        } finally {
            // Restored in finally so a failed fetch can't leave later tests on the shifted clock.
            backend.clock = clock;
        }
        assertFalse(splash(false));
    }

    @Test
    public void readerHandsTheArticleToThePageUnchanged() throws Exception {
        // An apostrophe, a line break and percent escapes: each must reach the page unchanged
        // through the javascript: URL.
        String content = "<p>Don't miss it:\n<a href=\"s?q=%E8%AE%B0%E8%B4%A6\">记账</a></p>";
        JSONObject data = new JSONObject().put("id", 9).put("content", content).put("img", new JSONArray())
                .put("title", "记账").put("desc", "").put("link", "").put("thumb", "");
        NewsCache.getInstance(RuntimeEnvironment.getApplication()).saveWebInfo("9",
                new JSONObject().put("code", 0).put("status", true).put("data", data).toString()); // read before: its reply is cached
        NewsInfo info = new NewsInfo();
        info.id = "9";
        // The reader is opened with only the id, so the content can come only from the cache.
        NewsWebActivity reader = Robolectric.buildActivity(NewsWebActivity.class, new Intent().putExtra("_info", info)).setup().get();
        WebView web = webView(reader);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/head.html");
        String call = find(loads(web, "addHtml"), "javascript:addHtml(");
        // the script the page runs: the URL without tabs and line breaks, percent-decoded; then addHtml's argument
        String script = URLDecoder.decode(call.replaceAll("[\t\n\r]", "").replace("+", "%2B"), "UTF-8");
        // Wrapping the argument in brackets lets JSONArray parse the quoted string literal, which
        // must equal the original content.
        assertEquals(content, new JSONArray("[" + script.substring("javascript:addHtml(".length(), script.length() - 1) + "]").getString(0));
    }

    @Test
    public void emptyNextPageKeepsTheSharesShown() {
        String item = "{\"id\":\"1\",\"title\":\"早起的五个小习惯\",\"thumb\":\"static/thumb1.png\"}";
        // Page 1 returns five copies of one article; page 2 returns an empty result, although
        // totalPage is 2.
        backend.route("app/article/getshare", r -> new Backend.Out("application/json; charset=utf-8", ("{\"code\":0,\"status\":true,\"msg\":\"\","
                + "\"data\":{\"currentPage\":" + r.i("page", 1) + ",\"totalPage\":2,\"totalCount\":10,\"prefix\":\"" + r.base() + "\",\"result\":["
                + (r.i("page", 1) == 1 ? String.join(",", Collections.nCopies(5, item)) : "") + "]}}").getBytes(StandardCharsets.UTF_8)));
        MainActivity main = loginAs("13500000031", "abc123");
        main.findViewById(R.id.notice_layout).performClick(); // 分享记录
        ArticleActivity shares = (ArticleActivity) start(main);
        RecyclerView list = shares.findViewById(R.id.recyclerview);
        View error = shares.findViewById(R.id.errorview);
        waitFor(() -> rows(list) == 5);
        scrollToEnd(list); // page 2 comes back empty
        View footer = list.getLayoutManager().findViewByPosition(5).findViewById(R.id.load_layout);
        waitFor(() -> footer.isShown() || error.isShown());
        assertFalse(error.isShown());
        // The empty page neither shows the error view nor drops the 5 rows already shown.
        assertEquals(5, rows(list));
    }
}

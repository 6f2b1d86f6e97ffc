/*
 * Drives the app's WeChat features end to end under Robolectric: logging in with WeChat, binding
 * WeChat to a phone account, sharing an article and inviting friends. Each test starts from a
 * login or launch helper inherited from AppTest, clicks real views, lets WeChat reply through
 * weChatAnswers, and then checks both the screen and the backend's records. The static fields of
 * WXAPIFactory set whether WeChat counts as installed, what it answers and which account it signs
 * in as, and they hold the last request sent to it. Because those fields are shared by every test,
 * resetWeChat restores the install flag and the answer after each one.
 */
package com.brilazo.wz5755;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brilazo.wz5755.activity.AcountMangerAcitvity;
import com.brilazo.wz5755.activity.ArticleActivity;
import com.brilazo.wz5755.activity.InComInfoActivity;
import com.brilazo.wz5755.activity.InviteFriendsActivity;
import com.brilazo.wz5755.activity.NewsWebActivity;
import com.brilazo.wz5755.server.UploadServer;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.view.ErrorView;
import com.brilazo.wz5755.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat: log in, bind, share an article, invite friends, through the WeChat stand-in (stubs/wechat). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest extends AppTest {

    /**
     * WXAPIFactory's fields are static, so a test that leaves WeChat uninstalled or cancelling
     * would change how the next test behaves unless they are set back here.
     */
    @After
    public void resetWeChat() {
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = BaseResp.ErrCode.ERR_OK;
    }

    @Test
    public void weChatLoginCreatesTheUserThenFindsItByOpenId() {
        MainActivity main = loginWithWeChat("wx13800000001");
        // The nickname view must hold exactly one text, the WeChat account itself, because the
        // backend's sns/userinfo returns the account part of the code as the nickname.
        assertEquals("[wx13800000001]", texts(main.getWindow().getDecorView(), R.id.tv_nickname).toString());
        String uid = AccountManager.getUid(main);
        AccountManager.logout(main);
        // Logging in again with the same account must reach the same uid: the backend keeps one
        // openid per appid and account, and app/oauth/bind looks the user up by that openid before
        // it creates one.
        loginWithWeChat("wx13800000001");
        assertEquals(uid, AccountManager.getUid(main));
    }

    @Test
    public void weChatLoginNeedsNetworkAndWeChatAndStopsWhenCancelled() {
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        // The Mine tab's views exist only after the main looper has run the fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
        View button = main.findViewById(R.id.wechat_layout);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals(main.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is back, so only the missing WeChat client can cause the next refusal.
        WXAPIFactory.installed = false;
        button.performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.installed = true;
        WXAPIFactory.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        button.performClick();
        weChatAnswers();
        // The condition turns true only after one second of wall time, so background work has at
        // least a second to post a toast or log the user in.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The latest toast is still the earlier not-installed text, which shows that a cancelled
        // login raised no toast of its own.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn(main));
    }

    @Test
    public void bindingWeChatMarksTheAccountRowAndLogsInByWeChat() {
        MainActivity main = loginAs("13800000002", "abc123");
        mine(main).getView().findViewById(R.id.account_layout).performClick();
        AcountMangerAcitvity account = (AcountMangerAcitvity) start(main);
        TextView status = account.findViewById(R.id.account_third_party_status_text);
        assertEquals("未关联", status.getText().toString());
        WXAPIFactory.account = "wx13800000002";
        account.findViewById(R.id.account_third_party_layout).performClick();
        weChatAnswers();
        // The status changes only after app/oauth/secondbind succeeds, so the wait covers the
        // whole round trip to the backend.
        waitFor(() -> status.getText().toString().equals("已关联"));
        assertFalse(account.isFinishing());
        String uid = AccountManager.getUid(main);
        AccountManager.logout(main);
        // A WeChat login with the bound account must give the phone account's uid, which proves
        // the bind stored the openid on that user.
        assertEquals(uid, AccountManager.getUid(loginWithWeChat("wx13800000002")));
    }

    /** Opens the newest article from the home list and lets its page load. */
    private static NewsWebActivity openNewestArticle(MainActivity main) {
        main.findViewById(R.id.llyt_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // The home fragment is looked up by tag "1"; among its child fragments, the one whose
        // _type argument is 1 holds the list ordered by time.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("_type") == 1) list = f.getView().findViewById(R.id.recyclerview);
        }
        RecyclerView newest = list;
        // Waiting for more than one row means the first page has been loaded and bound.
        waitFor(() -> newest.getChildCount() > 1);
        assertEquals("理财入门：先把账记清楚", texts(list.getChildAt(0), R.id.title).get(0));
        list.getChildAt(0).performClick();
        NewsWebActivity reader = (NewsWebActivity) start(main);
        WebView web = find(reader.getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView does not load pages or call its client, so the page-finished
        // callback is fired here by hand with the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor(() -> ((ErrorView) reader.findViewById(R.id.errorView)).getState() == 10);
        return reader;
    }

    /**
     * Searches depth first: the root itself if it matches, otherwise the first match in child
     * order, or null; views that are not groups skip the loop.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sharingAnArticleToWeChatEarnsItsRewardAndRecordsTheShare() {
        MainActivity main = loginAs("13800000004", "abc123");
        NewsWebActivity reader = openNewestArticle(main);
        assertEquals("\uffe50.50", ((TextView) reader.findViewById(R.id.priceText)).getText().toString());
        reader.findViewById(R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_timeline).performClick();
        weChatAnswers();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // Scene 1 is WeChat's timeline scene (WXSceneTimeline), the target of share_timeline.
        assertEquals(1, req.scene);
        assertEquals("理财入门：先把账记清楚", req.message.title);
        assertEquals("知道钱去了哪里，才能存下钱。", req.message.description);
        // The backend builds this link as base URL + "article/" + id + ".html", so the newest
        // article must be the one with id 8.
        assertEquals(backend.baseUrl() + "article/8.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2); // the article's orange static/thumb4.png
        // The thumbnail must fit in 100×100 pixels, and the sum of the channel differences between
        // its centre pixel and ff b7 4d must be under 24; for example, f5 b0 50 gives 10 + 7 + 3 =
        // 20 and passes.
        assertTrue(thumb.getWidth() <= 100 && thumb.getHeight() <= 100
                && Math.abs(Color.red(pixel) - 0xff) + Math.abs(Color.green(pixel) - 0xb7) + Math.abs(Color.blue(pixel) - 0x4d) < 24);
        Intent upload;
        // Started services are taken off the queue until the share upload appears; any started
        // before it are skipped.
        do upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!UploadServer.ACTION_SHARE_DATA.equals(upload.getAction()));
        // Robolectric does not run started services by itself, so the service is built with the
        // captured intent and started with flags 0 and start id 1.
        Robolectric.buildService(UploadServer.class, upload).create().startCommand(0, 1);
        // shareCount counts the user's share records, which only app/share/insert adds.
        waitFor(() -> backend.shareCount("13800000004") == 1);

        mine(main).getView().findViewById(R.id.notice_layout).performClick();
        ArticleActivity shares = (ArticleActivity) start(main);
        waitFor(() -> texts(shares.getWindow().getDecorView(), R.id.title).contains("理财入门：先把账记清楚"));
        assertFalse(shares.findViewById(R.id.thumb_icon).isShown());
        mine(main).getView().findViewById(R.id.income_layout).performClick();
        InComInfoActivity income = (InComInfoActivity) start(main);
        waitFor(() -> texts(income.getWindow().getDecorView(), R.id.type).contains("分享阅读奖励"));
        // Exactly one amount row is expected: the single share reward, with no other credit on
        // this account.
        assertEquals("[￥0.5]", texts(income.getWindow().getDecorView(), R.id.amount).toString());
    }

    @Test
    public void aCancelledShareRecordsNothingAndShareNeedsLoginWeChatAndNetwork() {
        MainActivity main = loginAs("13800000005", "abc123");
        NewsWebActivity reader = openNewestArticle(main);
        WXAPIFactory.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        reader.findViewById(R.id.button1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_friend).performClick();
        weChatAnswers();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is now the wait dialog shown during the share, and it must have closed
        // after the cancel.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait dialog
        // Every started service is drained, so a share upload started anywhere since the last
        // check would fail the test.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(UploadServer.ACTION_SHARE_DATA.equals(started.getAction()));
        }

        reader.findViewById(R.id.button1).performClick();
        share = ShadowDialog.getLatestDialog();
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        share.findViewById(R.id.share_friend).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.installed = false;
        // The network is still off, yet the not-installed toast appears, so the install check runs
        // before the network check.
        share.findViewById(R.id.share_friend).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        AccountManager.logout(reader);
        // Both WeChat and the network are still unavailable, yet the login toast appears, so login
        // is checked first of all.
        share.findViewById(R.id.share_friend).performClick();
        assertEquals("你需要登录才能分享", ShadowToast.getTextOfLatestToast());
        // None of these refusals closes the share dialog.
        assertTrue(share.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The refused shares must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void invitingFriendsSharesTheDownloadLinkToWeChat() {
        MainActivity main = loginAs("13800000006", "abc123");
        mine(main).getView().findViewById(R.id.invite_friends_layout).performClick();
        InviteFriendsActivity invite = (InviteFriendsActivity) start(main);
        GridView grid = invite.findViewById(R.id.gridView_item);
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        weChatAnswers();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // Scene 0 is WeChat's chat scene (WXSceneSession), unlike the timeline share above.
        assertEquals(0, req.scene);
        assertEquals("http://www.app-site.example/m/download.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("看资讯，转发文章赚零花钱", req.message.title);
        assertEquals("每天签到领奖励，转发文章被阅读就有收益，快来试试吧！", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
        WXAPIFactory.installed = false;
        grid.getChildAt(1).performClick();
        // This screen's missing-client toast differs from the one used by login and article
        // sharing.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises account flows through the base-class helpers. It covers registration with its input
 * checks and SMS code countdown, password login and its checks, logging out from settings, and the
 * Mine screen's figures and entries. It also checks the return to the login screen after the
 * backend expires a session. Tests click views and read outcomes from toasts, the latest dialog's
 * message, texts on shown views and the backend's recorded SMS codes. Each test uses its own phone
 * number, so users one test creates on the backend can't change another's path through loginAs.
 */
package com.brilazo.wz5755;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brilazo.wz5755.activity.AcountMangerAcitvity;
import com.brilazo.wz5755.activity.ArticleActivity;
import com.brilazo.wz5755.activity.GetCashActivity;
import com.brilazo.wz5755.activity.InComInfoActivity;
import com.brilazo.wz5755.activity.InviteCodeActivity;
import com.brilazo.wz5755.activity.InviteFriendsActivity;
import com.brilazo.wz5755.activity.RegistActivity;
import com.brilazo.wz5755.activity.SettingActivity;
import com.brilazo.wz5755.activity.SignActivity;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.server.UploadServer;
import com.brilazo.wz5755.session.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and out, the Mine screen, and the login screen coming back when a login has expired. */
public class AccountTest extends AppTest {

    /** 我的 → 注册: the registration screen as the login screen opens it. */
    private static RegistActivity openRegist(MainActivity main) {
        // The Mine tab shows the login screen to a logged-out user. The idle lets the fragment
        // commit so the register link exists.
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.regist).performClick();
        // start builds whatever activity the click started; the cast holds because the link opens
        // RegistActivity.
        return (RegistActivity) start(main);
    }

    /**
     * Returns the latest dialog's message right after the click. The input checks show their
     * dialog without a network round trip, so nothing needs waiting for.
     */
    private static String submit(RegistActivity regist, String phone, String password) {
        ((TextView) regist.findViewById(R.id.phoneEdit)).setText(phone);
        ((TextView) regist.findViewById(R.id.passwordEdit)).setText(password);
        regist.findViewById(R.id.submitButton).performClick();
        return dialogMessage();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when no dialog has been shown or the dialog has no standard message view.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        MainActivity main = loginAs("13900000001", "abc123");
        // loginAs registers an unknown number, so this shows that registering ends logged in, with
        // the default nickname ending in the last four digits, 0001.
        assertEquals("[用户0001]", texts(main.getWindow().getDecorView(), R.id.tv_nickname).toString());
        assertEquals("13900000001", AccountManager.getUser(main).mobile);
    }

    @Test
    public void registerChecksPhoneAndPassword() {
        RegistActivity regist = openRegist(launch());
        assertEquals("请输入手机号", submit(regist, "", "abc123"));
        // Ten digits fail the format check.
        assertEquals("手机号格式不正确", submit(regist, "1390000000", "abc123"));
        assertEquals("请输入密码", submit(regist, "13900000002", ""));
        assertEquals("密码不能少于6位", submit(regist, "13900000002", "abc12"));
        // Six digits pass the length check but are refused as digits only.
        assertEquals("密码不能是纯数字", submit(regist, "13900000002", "123456"));
        // None of the refused submissions reached the backend, which holds no SMS code for the
        // number.
        assertEquals(null, backend.lastSmsCode("13900000002"));
    }

    @Test
    public void smsCodeCountsDownOnceASecondResendsAndRefusesAWrongCode() {
        RegistActivity regist = openRegist(launch());
        TextView send = (TextView) regist.findViewById(R.id.sendCodeButton);
        submit(regist, "13900000003", "abc123");
        // The send button shows with the code section once the first valid submission has gone
        // through.
        waitFor(() -> send.isShown());
        String first = backend.lastSmsCode("13900000003");
        // The countdown starts at 60 and drops by one per second of looper time.
        assertEquals("重新发送(60)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送(59)", send.getText().toString());
        // Fifty-nine more seconds, sixty in all, end the countdown: the label returns to its first
        // text and the button is enabled again.
        for (int k = 0; k < 59; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        // A resend replaces the backend's code. Waiting for the dialog to close means the new
        // countdown has begun before the clock moves, so one second gives 59 again.
        waitFor(() -> !first.equals(backend.lastSmsCode("13900000003")));
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送(59)", send.getText().toString());
        ((TextView) regist.findViewById(R.id.phoneEdit)).setText(backend.lastSmsCode("13900000003") + "1");
        regist.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "验证码错误".equals(dialogMessage()));
        assertFalse(AccountManager.isLoggedIn(regist));
    }

    @Test
    public void registeredNumberOffersToLogInWithIt() {
        loginAs("13900000004", "abc123");
        // Logged out on the application context, so the relaunched app starts at the login screen.
        AccountManager.logout(RuntimeEnvironment.getApplication());
        MainActivity main = launch();
        RegistActivity regist = openRegist(main);
        submit(regist, "13900000004", "abc123");
        waitFor(() -> "该帐户已存在".equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(regist.isFinishing());
        assertEquals("13900000004", ((TextView) main.findViewById(R.id.phone_number_edit)).getText().toString());
    }

    @Test
    public void logOutThenLogInAgainWithTheLastNumber() {
        MainActivity main = loginAs("13900000005", "abc123");
        main.findViewById(R.id.settings_layout).performClick();
        // Settings is started for a result, and the main screen only switches to the login screen
        // once that result is delivered below.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        settings.findViewById(R.id.setting_layout_logout).performClick();
        waitFor(settings::isFinishing);
        assertFalse(AccountManager.isLoggedIn(main));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[我的]", texts(main.getWindow().getDecorView(), R.id.tv_title).toString());
        TextView phone = (TextView) main.findViewById(R.id.phone_number_edit);
        assertEquals("13900000005", phone.getText().toString());

        ((TextView) main.findViewById(R.id.password_edit)).setText("abc124");
        // A wrong password only shows a toast; the correct one then reaches the Mine screen.
        main.findViewById(R.id.login_button).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) main.findViewById(R.id.password_edit)).setText("abc123");
        main.findViewById(R.id.login_button).performClick();
        waitFor(() -> mine(main) != null && mine(main).isVisible());
        assertEquals("[用户0005]", texts(main.getWindow().getDecorView(), R.id.tv_nickname).toString());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size()); // the home list and one Mine screen
    }

    @Test
    public void loginChecksPhoneAndPassword() {
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView phone = (TextView) main.findViewById(R.id.phone_number_edit);
        View login = main.findViewById(R.id.login_button);
        // Checks run in order and stop at the first failure: empty phone, then a number failing
        // the format check (12900000005 fails, 13900000005 passes), then empty password.
        login.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12900000005");
        login.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000005");
        login.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Balance on the Mine screen after one ACTION_ACCOUNT_REFRESH round trip. */
    private static String refreshed(MainActivity main, View mine) {
        // Blanked first, so the wait below notices a newly written value even when it equals the
        // old one.
        TextView balance = (TextView) mine.findViewById(R.id.balance);
        balance.setText("");
        // The broadcast makes the Mine screen reload the account, and this returns once a balance
        // has been written.
        AccountManager.sendAccountRefreshBroadcast(main);
        waitFor(() -> balance.length() > 0);
        return balance.getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "com.brilazo.wz5755.fragment")
    public void mineScreenShowsIncomeAndCountsAndReloads() {
        MainActivity main = loginAs("13900000006", "abc123");
        View mine = mine(main).getView();
        // A new account starts with a balance of 0.
        waitFor(() -> "0".equals(((TextView) mine.findViewById(R.id.balance)).getText().toString()));
        // Income counts in hundredths: 1234 adds 12.34. The two reads and one share below bring
        // the total to 12.44, and the later 100 adds exactly 1.00.
        backend.addIncome("13900000006", 1234);
        Intent read = new Intent(UploadServer.ACTION_READ_DATA).putStringArrayListExtra("_data", new ArrayList<>(Arrays.asList("1", "2")));
        // Each service run gets its own start id. The read carries two article ids under _data;
        // the share carries one id and a URL.
        Robolectric.buildService(UploadServer.class, read).create().startCommand(0, 1);
        Intent share = new Intent(UploadServer.ACTION_SHARE_DATA).putExtra("_id", "3").putExtra("_url", "x");
        Robolectric.buildService(UploadServer.class, share).create().startCommand(0, 2);
        // The service reports to the backend in the background, so refreshing repeats until the
        // total includes its reports.
        waitFor(() -> "12.44".equals(refreshed(main, mine)));
        assertEquals("12.44", ((TextView) mine.findViewById(R.id.vip_text)).getText().toString());
        assertEquals("12.44", ((TextView) mine.findViewById(R.id.info_text)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.text_article)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.text_notice)).getText().toString());

        backend.addIncome("13900000006", 100);
        main.findViewById(R.id.llyt_tab_home).performClick();
        // Two minutes away then back, with two seconds to load, still shows 12.44. After a second
        // two-minute absence the balance reloads and picks up the added 1.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("12.44", ((TextView) mine.findViewById(R.id.balance)).getText().toString());
        main.findViewById(R.id.llyt_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        main.findViewById(R.id.llyt_tab_mine).performClick();
        waitFor(() -> "13.44".equals(((TextView) mine.findViewById(R.id.balance)).getText().toString()));
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        MainActivity main = loginAs("13900000007", "abc123");
        View mine = mine(main).getView();
        // Parallel arrays: each entry's view id and the activity its click must start.
        int[] ids = {R.id.invite_code_text, R.id.invite_friends_layout, R.id.get_cash_text, R.id.account_layout,
                R.id.income_layout, R.id.sign_layout, R.id.article_layout, R.id.notice_layout};
        Class<?>[] screens = {InviteCodeActivity.class, InviteFriendsActivity.class, GetCashActivity.class,
                AcountMangerAcitvity.class, InComInfoActivity.class, SignActivity.class, ArticleActivity.class, ArticleActivity.class};
        for (int k = 0; k < ids.length; k++) {
            mine.findViewById(ids[k]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[k].getName(), started.getComponent().getClassName());
            // The last two entries open the same article screen and are told apart by _type: 5 for
            // articles, 6 for notices.
            if (k >= 6) assertEquals(k - 1, started.getIntExtra("_type", 0));
        }
    }

    private static boolean loginScreenShown(MainActivity main) {
        View phone = main.findViewById(R.id.phone_number_edit);
        // Null when the login form isn't in the view hierarchy at all.
        return phone != null && phone.isShown();
    }

    @Test
    public void anExpiredLoginBringsTheLoginScreenBack() {
        MainActivity main = loginAs("13900000030", "abc123");
        // The backend invalidates this number's sessions, so the next request made with the stored
        // login is refused.
        backend.expireSessions("13900000030");
        mine(main).getView().findViewById(R.id.invite_friends_layout).performClick();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The invite screen's first request meets the expired session. That finishes the screen,
        // shows a toast, logs out and brings the login form back with the number filled in.
        waitFor(invite::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn(main));
        waitFor(() -> loginScreenShown(main));
        assertEquals("13900000030", ((TextView) main.findViewById(R.id.phone_number_edit)).getText().toString());
    }

    @Test
    public void mineScreenLogsOutWhenItsIncomeNeedsALogin() {
        MainActivity main = loginAs("13900000031", "abc123");
        backend.expireSessions("13900000031");
        // No screen is opened: the Mine screen's own refresh meeting the expired session is enough
        // to log out.
        AccountManager.sendAccountRefreshBroadcast(main);
        waitFor(() -> loginScreenShown(main));
        assertFalse(AccountManager.isLoggedIn(main));
    }

    @Test
    public void aLoginThatGetsNoAnswerBecauseTheNetworkWentDownSaysSo() {
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.phone_number_edit)).setText("13900000040");
        ((TextView) main.findViewById(R.id.password_edit)).setText("abc123");
        // loginUrl is static, so it is restored in finally to keep later tests pointed at the
        // backend.
        String url = HttpUtil.loginUrl;
        HttpUtil.loginUrl = "http://127.0.0.1:1/"; // nothing answers: the request fails with no body
        try {
            main.findViewById(R.id.login_button).performClick();
            // Taken offline right after the click. When the unanswered request fails, the app
            // reports the check_network text.
            network(false);
            waitFor(() -> main.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpUtil.loginUrl = url;
        }
    }
}

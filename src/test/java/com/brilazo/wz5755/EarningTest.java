/*
 * Robolectric UI tests for the earning features: the daily sign-in, income records, withdrawals
 * and invite codes. Each test logs a user in with loginAs, seeds the shared backend (income, a
 * verified payee account, expired sessions), clicks through screens and takes each newly opened
 * one with start(...), as the casts show. Server replies arrive asynchronously, so assertions on
 * their effects sit inside waitFor polls. network(false) and network(true) bracket the offline and
 * error paths. The private helpers at the end set up an Alipay user, complete the SMS-code
 * confirmation and read the sign mark from the calendar's pixels.
 */
package com.brilazo.wz5755;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilazo.wz5755.activity.AcountMangerAcitvity;
import com.brilazo.wz5755.activity.FriendsRecordActivity;
import com.brilazo.wz5755.activity.GetCashActivity;
import com.brilazo.wz5755.activity.GetCashProgrssActivity;
import com.brilazo.wz5755.activity.InComInfoActivity;
import com.brilazo.wz5755.activity.InviteCodeActivity;
import com.brilazo.wz5755.activity.InviteFriendsActivity;
import com.brilazo.wz5755.activity.SignActivity;
import com.brilazo.wz5755.adpater.HeaderFooterAdapter;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.session.AccountManager;
import com.brilazo.wz5755.view.CalendarView;
import com.brilazo.wz5755.view.ErrorView;
import com.brilazo.wz5755.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes calendar.draw write real pixels into a Bitmap, which marked() depends on;
 * without it the pixel scan would find nothing to count.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarningTest extends AppTest {

    @Test
    public void signInFromTheToolbarMarksTodayAndCountsTheDays() {
        MainActivity main = loginAs("13700000001", "abc123");
        main.findViewById(R.id.llyt_tab_home).performClick();
        // A user who has not signed in today sees the red dot on the home toolbar.
        assertEquals(View.VISIBLE, main.signRedDot.getVisibility());
        ((View) main.signRedDot.getParent()).performClick();
        assertEquals(View.GONE, main.signRedDot.getVisibility());
        SignActivity sign = (SignActivity) start(main);
        TextView month = sign.findViewById(R.id.text_month), state = sign.findViewById(R.id.txt_data_day);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: in March MONTH is 2 and the header reads
        // year年3月.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
        // The screen loads its state asynchronously: "签到" means today is not yet signed, and the
        // reward count leaving "0" shows the reply has been applied.
        waitFor(() -> state.getText().toString().equals("签到") && !((TextView) sign.findViewById(R.id.txt_sign_wz_num)).getText().toString().equals("0"));
        CalendarView calendar = sign.findViewById(R.id.layout_calendar);
        int today = now.get(Calendar.DATE);
        assertFalse(marked(calendar, today));
        sign.findViewById(R.id.txt_sign_btn).performClick();
        waitFor(() -> state.getText().toString().equals("已签到"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        assertTrue(marked(calendar, today));
        // A second tap after signing must not open a new dialog, so the latest dialog has to be
        // the same instance afterwards.
        Dialog progress = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.txt_sign_btn).performClick();
        assertSame(progress, ShadowDialog.getLatestDialog());
        sign.findViewById(R.id.left).performClick();
        // Calendar.add rolls over the year, so in January the expected header is December of the
        // previous year.
        now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
        TextView running = sign.findViewById(R.id.txt_data_total);
        // One day signed gives a streak of one day and a shown reward of 0.1.
        waitFor(() -> running.getText().toString().equals("连续1天"));
        assertEquals("0.1", ((TextView) sign.findViewById(R.id.txt_sign_wz_num)).getText().toString());
        sign.findViewById(R.id.right).performClick();
        // Returning to the current month redraws the calendar, so the mark is polled rather than
        // asserted at once.
        waitFor(() -> marked(calendar, today));
        sign.findViewById(R.id.layout_rule).performClick();
        assertEquals(sign.getString(R.string.acquire_wz_guide_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void signFromMineWithoutNetworkOnlyWarnsAndTheRedDotStaysOff() {
        MainActivity main = loginAs("13700000008", "abc123");
        mine(main).getView().findViewById(R.id.sign_layout).performClick();
        SignActivity sign = (SignActivity) start(main);
        // Connectivity is cut only after the sign screen is open, so the failure comes from the
        // tap and not from loading.
        network(false);
        Dialog before = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.txt_sign_btn).performClick();
        assertEquals(sign.getString(R.string.sign_unavalable_network), ShadowToast.getTextOfLatestToast());
        // An unchanged latest dialog shows the offline tap opened no progress dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        main.findViewById(R.id.llyt_tab_home).performClick();
        // Opening the sign screen from Mine clears the home red dot even though the sign-in
        // failed.
        assertEquals(View.GONE, main.signRedDot.getVisibility());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void incomeRecordsPageOnScrollOrFooterAndRetryAfterAnError() {
        MainActivity main = loginAs("13700000002", "abc123");
        // Eleven incomes of 100 to 1100 cents; at five rows a page they span pages of 5, 5 and 1.
        for (int k = 1; k <= 11; k++) backend.addIncome("13700000002", k * 100);
        network(false);
        mine(main).getView().findViewById(R.id.income_layout).performClick();
        InComInfoActivity income = (InComInfoActivity) start(main);
        ErrorView error = income.findViewById(R.id.error_view);
        // The offline first load leaves the error view in state 1, where its retry control is used
        // next.
        assertEquals(1, error.getState());
        network(true);
        error.findViewById(R.id.layout_retryview).performClick();
        RecyclerView list = income.findViewById(R.id.recycler);
        waitFor(() -> texts(list, R.id.type).size() == 5);
        // Newest first: the last income, 1100 cents, shows as ￥11.
        assertEquals("其他奖励", texts(list, R.id.type).get(0));
        assertEquals("￥11", texts(list, R.id.amount).get(0));
        // Only the first ten characters, the yyyy-MM-dd day, are compared, so the time of day
        // doesn't matter.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), texts(list, R.id.date).get(0).substring(0, 10));
        // The adapter's item list counts only data rows, unlike getItemCount, which may include a
        // footer.
        List rows = ((HeaderFooterAdapter) list.getAdapter()).items;
        list.scrollBy(0, 5000);
        waitFor(() -> rows.size() == 10);
        network(false);
        // With the network off, loading page 3 fails and the footer turns into a tap-to-load-more
        // control.
        list.scrollBy(0, 5000);
        waitFor(() -> texts(list, R.id.load_layout).contains("点击加载更多"));
        network(true);
        list.findViewById(R.id.load_layout).performClick();
        // After the last page, getItemCount equals the row count, so no footer row is left.
        waitFor(() -> rows.size() == 11 && list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void withdrawToAlipayWithTheSmsCodeShowsInTheProgressAndLowersTheBalance() {
        String mobile = "13700000003";
        // 2550 cents make a balance of 25.5.
        MainActivity main = alipayUser(mobile, 2550, "张三");
        View mine = mine(main).getView();
        waitFor(() -> texts(mine, R.id.balance).equals(Arrays.asList("25.5")));
        mine.findViewById(R.id.get_cash_text).performClick();
        GetCashActivity cash = (GetCashActivity) start(main);
        // Only whole tens can be withdrawn in these tests: 25.5 is offered as 20, 9.5 as 0 and
        // 10.5 as 10.
        waitFor(() -> texts(cash.findViewById(R.id.container), R.id.balance_text).equals(Arrays.asList("20元")));
        cash.findViewById(R.id.layout_alipay).performClick();
        cash.findViewById(R.id.text_view1).performClick();
        cash.findViewById(R.id.sub_button).performClick();
        // The confirmation summary is shown through a posted task, so the main looper is idled
        // before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("20元", "支付宝", "张三"), Arrays.asList(text(cash, R.id.moneyTV), text(cash, R.id.channelTV), text(cash, R.id.accountTV)));
        confirmWithTheSmsCode(cash, mobile);
        GetCashProgrssActivity progress = (GetCashProgrssActivity) start(cash);
        RecyclerView list = progress.findViewById(R.id.recycler);
        waitFor(() -> texts(list, R.id.status).equals(Arrays.asList("进行中")));
        assertEquals("[￥20.00]", texts(list, R.id.amount).toString());
        // The Mine balance falls by the withdrawn 20: 25.5 − 20 = 5.5.
        waitFor(() -> texts(mine, R.id.balance).equals(Arrays.asList("5.5")));
        mine.findViewById(R.id.income_layout).performClick();
        InComInfoActivity income = (InComInfoActivity) start(main);
        waitFor(() -> !texts(income.findViewById(R.id.recycler), R.id.type).isEmpty());
        assertEquals(Arrays.asList("提现到支付宝", "￥20"), Arrays.asList(texts(income.findViewById(R.id.recycler), R.id.type).get(0),
                texts(income.findViewById(R.id.recycler), R.id.amount).get(0)));
    }

    @Test
    public void withdrawNeedsTenYuanAndABoundWechatAndItsProgressStartsEmpty() {
        MainActivity main = loginAs("13700000006", "abc123");
        backend.addIncome("13700000006", 950);
        View mine = mine(main).getView();
        mine.findViewById(R.id.get_cash_text).performClick();
        GetCashActivity cash = (GetCashActivity) start(main);
        // 950 cents, 9.5, is under the ten-yuan minimum, so 0元 is offered and submit stays
        // disabled.
        waitFor(() -> text(cash, R.id.balance_text).equals("0元"));
        assertFalse(cash.findViewById(R.id.sub_button).isEnabled());
        backend.addIncome("13700000006", 100);
        mine.findViewById(R.id.get_cash_text).performClick();
        // The open screen keeps its old amount, so the raised balance (950 + 100 = 10.5) is
        // checked on a freshly opened one.
        GetCashActivity again = (GetCashActivity) start(main);
        waitFor(() -> text(again, R.id.balance_text).equals("10元"));
        again.findViewById(R.id.sub_button).performClick();
        AlertDialog bind = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a bound WeChat account, submit opens this dialog and sends no request.
        assertEquals("您需要绑定微信才能进行提现操作", text(bind, android.R.id.message));
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent account = shadowOf(again).getNextStartedActivity();
        assertEquals(AcountMangerAcitvity.class.getName(), account.getComponent().getClassName());
        // The account screen is opened in binding mode through the _isBind extra.
        assertTrue(account.getBooleanExtra("_isBind", false));
        again.findViewById(R.id.button_bar).performClick();
        GetCashProgrssActivity progress = (GetCashProgrssActivity) start(again);
        // A user who has never withdrawn sees the empty-content message in the progress list.
        waitFor(() -> texts(progress.findViewById(R.id.error_view), R.id.tv_interface_message).equals(Arrays.asList("暂无内容")));
    }

    @Test
    public void withdrawToWechatBoundFromTheBindDialog() {
        MainActivity main = loginAs("13700000009", "abc123");
        backend.addIncome("13700000009", 1000);
        mine(main).getView().findViewById(R.id.get_cash_text).performClick();
        GetCashActivity cash = (GetCashActivity) start(main);
        waitFor(() -> cash.findViewById(R.id.sub_button).isEnabled());
        cash.findViewById(R.id.sub_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued for start(cash) and keeps it for the receiveResult call
        // below.
        Intent bind = shadowOf(cash).peekNextStartedActivity();
        AcountMangerAcitvity account = (AcountMangerAcitvity) start(cash);
        // The account the WeChat login reports; it is shown later as the payee account.
        WXAPIFactory.account = "wx13700000009";
        account.findViewById(R.id.account_third_party_layout).performClick();
        weChatAnswers();
        waitFor(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        // Robolectric does not pass the finished activity's result back by itself, so it is
        // delivered to the withdrawal screen by hand.
        shadowOf(cash).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        ErrorView state = cash.findViewById(R.id.error_view);
        // State 10 of the error view is the point at which the screen has reloaded after binding.
        waitFor(() -> state.getState() == 10);
        cash.findViewById(R.id.sub_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10元", "微信", "wx13700000009"), Arrays.asList(text(cash, R.id.moneyTV), text(cash, R.id.channelTV), text(cash, R.id.accountTV)));
        confirmWithTheSmsCode(cash, "13700000009");
    }

    @Test
    public void anExpiredLoginAtWithdrawalBringsTheLoginScreenBack() {
        String mobile = "13700000010";
        MainActivity main = alipayUser(mobile, 1000, "李四");
        mine(main).getView().findViewById(R.id.get_cash_text).performClick();
        GetCashActivity cash = (GetCashActivity) start(main);
        waitFor(() -> texts(cash.findViewById(R.id.container), R.id.balance_text).equals(Arrays.asList("10元")));
        cash.findViewById(R.id.layout_alipay).performClick();
        cash.findViewById(R.id.sub_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cash.findViewById(R.id.confirmTV).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> text(dialog, R.id.errorTV).startsWith("验证码已发送到"));
        ((TextView) dialog.findViewById(R.id.getCouponCET)).setText(backend.lastSmsCode(mobile));
        // The sessions expire after the code has been sent and typed, so only the confirming
        // request meets the expired login.
        backend.expireSessions(mobile);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cash::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn(cash));
        // Being logged out brings the login fragment back on the main screen.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("login") != null);
    }

    @Test
    public void friendBindsTheSharedCodeAndTheirTributeShowsInTheRecords() {
        MainActivity main = loginAs("13700000004", "abc123");
        mine(main).getView().findViewById(R.id.invite_friends_layout).performClick();
        InviteFriendsActivity invite = (InviteFriendsActivity) start(main);
        waitFor(() -> !text(invite, R.id.invite_code).isEmpty());
        // The shared text is the invite SMS prefix, a colon and the download URL; SMS and copy
        // must both carry exactly this.
        String code = text(invite, R.id.invite_code), link = invite.getString(R.string.invite_sms_prefix) + ":" + HttpUtil.appDownloadUrl;
        GridView share = invite.findViewById(R.id.gridView_item);
        // Grid cell 2 opens the SMS composer with sms_body; cell 3 copies to the clipboard.
        share.getChildAt(2).performClick();
        assertEquals(link, shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body"));
        share.getChildAt(3).performClick();
        assertEquals(link, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        network(false);
        mine(main).getView().findViewById(R.id.invite_friends_layout).performClick();
        // Reopened offline, the screen still shows the same code, so it doesn't depend on a fresh
        // reply.
        assertEquals(code, text(start(main), R.id.invite_code));
        network(true);
        AccountManager.logout(invite);

        main = loginAs("13700000005", "abc123");
        View mine = mine(main).getView();
        mine.findViewById(R.id.invite_code_text).performClick();
        InviteCodeActivity bind = (InviteCodeActivity) start(main);
        ((TextView) bind.findViewById(R.id.invite_code_edit)).setText(code);
        bind.findViewById(R.id.textView_bind_code).performClick();
        // A successful bind disables the input, which is the first visible sign the reply was
        // applied.
        waitFor(() -> !bind.findViewById(R.id.invite_code_edit).isEnabled());
        assertEquals("已接受好友邀请, 获得2元奖励", text(bind, R.id.textView_bind_status));
        // The bind reward of 2元 is the friend's whole balance at this point.
        waitFor(() -> texts(mine, R.id.balance).equals(Arrays.asList("2")));
        // 1000 cents of income for the friend; the inviter's records then show ￥1.00 from it.
        backend.addIncome("13700000005", 1000);
        AccountManager.logout(bind);

        main = loginAs("13700000004", "abc123");
        mine(main).getView().findViewById(R.id.invite_friends_layout).performClick();
        InviteFriendsActivity again = (InviteFriendsActivity) start(main);
        again.findViewById(R.id.action_container).performClick();
        FriendsRecordActivity records = (FriendsRecordActivity) start(again);
        RecyclerView list = records.findViewById(R.id.recycler);
        waitFor(() -> !texts(list, R.id.title).isEmpty());
        // The friend is listed by the last four digits of the mobile: 13700000005 becomes 用户0005.
        assertEquals(Arrays.asList("用户0005", "￥1.00", "1"), Arrays.asList(texts(list, R.id.title).get(0), texts(list, R.id.price).get(0), texts(list, R.id.sales).get(0)));
        assertEquals("好友累计进贡 1.00元", text(records, R.id.money));
    }

    @Test
    public void inviteCodeIsCheckedForEmptyShortOwnAndUnknownCodes() {
        MainActivity main = loginAs("13700000007", "abc123");
        mine(main).getView().findViewById(R.id.invite_code_text).performClick();
        InviteCodeActivity bind = (InviteCodeActivity) start(main);
        TextView edit = bind.findViewById(R.id.invite_code_edit);
        View submit = bind.findViewById(R.id.textView_bind_code);
        submit.performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        // Four characters are rejected as malformed before any request is made.
        edit.setText("AB12");
        submit.performClick();
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.textView_bind).performClick();
        InviteFriendsActivity own = (InviteFriendsActivity) start(bind);
        waitFor(() -> !text(own, R.id.invite_code).isEmpty());
        edit.setText(text(own, R.id.invite_code));
        Dialog before = ShadowDialog.getLatestDialog();
        submit.performClick();
        assertEquals("你不能邀请自己", ShadowToast.getTextOfLatestToast());
        // Binding one's own code is refused locally: no progress dialog appears.
        assertSame(before, ShadowDialog.getLatestDialog());
        edit.setText("000000");
        submit.performClick();
        // A well-formed but unknown code goes to the server, whose refusal comes back as a dialog.
        waitFor(() -> text(ShadowDialog.getLatestDialog(), android.R.id.message).equals("邀请码不存在"));
        // After a failed bind the input stays editable, unlike after a successful one.
        assertTrue(edit.isEnabled());
    }

    /** Logs in a user with this income whose Alipay account the server has verified. */
    private static MainActivity alipayUser(String mobile, long cents, String payee) {
        // The first login creates the user so income and a verified payee can be attached.
        loginAs(mobile, "abc123");
        backend.addIncome(mobile, cents);
        backend.verifyAlipay(mobile, "pay@example.com", payee);
        AccountManager.logout(RuntimeEnvironment.getApplication());
        // Logging in again after the backend changes starts a session that sees them.
        return loginAs(mobile, "abc123");
    }

    /** Confirms the withdrawal shown with the SMS code the backend sent to this mobile. */
    private static void confirmWithTheSmsCode(GetCashActivity cash, String mobile) {
        cash.findViewById(R.id.confirmTV).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sent-to notice masks the middle of the mobile: 13700000003 shows as 137*****003.
        waitFor(() -> text(dialog, R.id.errorTV).equals("验证码已发送到:" + mobile.substring(0, 3) + "*****" + mobile.substring(8)));
        // The resend control starts its countdown at 60.
        assertEquals("重新发送(60)", text(dialog, R.id.getCouponTV));
        ((TextView) dialog.findViewById(R.id.getCouponCET)).setText(backend.lastSmsCode(mobile));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cash::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Whether the calendar draws the sign mark on this day of the shown month. */
    private static boolean marked(CalendarView calendar, int day) {
        // Draws the whole view into an ARGB bitmap so the day's cell can be read pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        Calendar c = Calendar.getInstance();
        // The weekday of the 1st is taken from the current month, so the result holds only while
        // the current month is shown.
        c.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so index is the day's zero-based cell in a
        // Sunday-first grid; for example, with the 1st on a Wednesday (4), day 10 gives index 12,
        // column 5, week row 1. The view is split into 7×7 cells.
        int index = day + c.get(Calendar.DAY_OF_WEEK) - 2, w = calendar.getWidth() / 7, h = calendar.getHeight() / 7;
        int green = 0;
        for (int x = index % 7 * w; x < (index % 7 + 1) * w; x++) {
            // The +1 skips the first row of cells, above the day grid.
            for (int y = (index / 7 + 1) * h; y < (index / 7 + 2) * h; y++) {
                if (bitmap.getPixel(x, y) == 0xff4cb050) green++;
            }
        }
        // More than 20 pixels of that exact colour in the cell count as marked, so a few stray
        // pixels of it do not.
        return green > 20;
    }

}

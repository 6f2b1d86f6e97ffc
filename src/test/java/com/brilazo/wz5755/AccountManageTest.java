/*
 * Robolectric tests that drive the account screen against the test backend from AppTest. They log
 * in, open the bind screen, type into its fields, read SMS codes from the backend and feed the
 * bind result back to the account screen. Network replies are awaited with waitFor, and the
 * countdown is advanced by idling the main looper.
 */
package com.brilazo.wz5755;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilazo.wz5755.activity.AcountMangerAcitvity;
import com.brilazo.wz5755.activity.BindPhoneActivity;
import com.brilazo.wz5755.activity.RegistActivity;
import com.brilazo.wz5755.session.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine → 账户管理: the bound phone, changing it, and binding one to a WeChat account. */
public class AccountManageTest extends AppTest {

    private static AcountMangerAcitvity openAccount(MainActivity main) {
        mine(main).getView().findViewById(R.id.account_layout).performClick();
        return (AcountMangerAcitvity) start(main);
    }

    /**
     * Sets the field text directly, which still triggers any watchers attached to it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changeTheBoundPhone() {
        AcountMangerAcitvity account = openAccount(loginAs("13900000020", "abc123"));
        // The bound number is shown masked, so 13900000020 becomes 139*****020.
        assertEquals("139*****020", text(account, R.id.account_phone_number_text));
        account.findViewById(R.id.account_bind_layout).performClick();
        // The intent is peeked before getNext consumes it, so the result can later be matched to
        // the same request.
        Intent open = shadowOf(account).peekNextStartedActivityForResult().intent;
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        type(bind, R.id.phone_number_input, "13900000021");
        bind.findViewById(R.id.send_code_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the button shows a 60-second countdown, and one simulated second later it
        // reads 59.
        assertEquals("重新发送(60)", text(bind, R.id.send_code_button));
        waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新发送(59)", text(bind, R.id.send_code_button));
        type(bind, R.id.code_input, backend.lastSmsCode("13900000021"));
        bind.findViewById(R.id.submit_button).performClick();
        waitFor(bind::isFinishing);
        // The bind screen was built on its own, so its result is handed to the account screen by
        // hand.
        shadowOf(account).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("139*****021", text(account, R.id.account_phone_number_text));
        assertTrue(backend.hasUser("13900000021"));
    }

    @Test
    public void aNumberTakenByAnotherAccountIsRefused() {
        // Logging in as 13900000022 first makes that number belong to an account before another
        // account logs in.
        loginAs("13900000022", "abc123");
        AccountManager.logout(RuntimeEnvironment.getApplication());
        AcountMangerAcitvity account = openAccount(loginAs("13900000023", "abc123"));
        account.findViewById(R.id.account_bind_layout).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        type(bind, R.id.phone_number_input, "13900000022");
        bind.findViewById(R.id.send_code_button).performClick();
        waitFor(() -> "该手机号已绑定其他帐户".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is back to its idle label and enabled, and is not counting
        // down.
        assertEquals("发送验证码", text(bind, R.id.send_code_button));
        assertTrue(bind.findViewById(R.id.send_code_button).isEnabled());
        bind.findViewById(R.id.send_code_button).performClick();
        // The second refusal is expected right after the click, without waiting, and no SMS code
        // was ever sent to the taken number.
        assertEquals("该帐户已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.lastSmsCode("13900000022"));
    }

    @Test
    public void aWeChatAccountBindsAPhoneThroughRegistration() {
        MainActivity main = loginWithWeChat("wx13900000024");

        AcountMangerAcitvity account = openAccount(main);
        // A WeChat login has no phone bound but shows the third party as linked.
        assertEquals("未绑定", text(account, R.id.account_phone_number_text));
        assertEquals("已关联", text(account, R.id.account_third_party_status_text));
        account.findViewById(R.id.account_bind_layout).performClick();
        Intent open = shadowOf(account).peekNextStartedActivityForResult().intent;
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        // For such an account the bind row opens registration, with its submit button labelled for
        // binding.
        assertEquals("绑定", text(regist, R.id.submitButton));
        type(regist, R.id.phoneEdit, "13900000024");
        type(regist, R.id.passwordEdit, "abc123");
        regist.findViewById(R.id.submitButton).performClick();
        // The first submit reveals the code field once the backend replies; the second submit
        // sends the code.
        waitFor(() -> regist.findViewById(R.id.codeLayout).isShown());
        type(regist, R.id.phoneEdit, backend.lastSmsCode("13900000024"));
        regist.findViewById(R.id.submitButton).performClick();
        waitFor(regist::isFinishing);
        shadowOf(account).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals("139*****024", text(account, R.id.account_phone_number_text));
        assertTrue(backend.hasUser("13900000024"));
    }
}

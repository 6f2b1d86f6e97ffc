/*
 * Starts the backend once in a static initializer and publishes its URL through system properties,
 * so the app's HTTP and WeChat requests go to it. The helpers drive the app as a user would.
 * launch runs the splash and builds the main screen it starts, and loginAs and loginWithWeChat
 * build on launch to reach a visible Mine screen. The rest find views, build started activities,
 * switch the network and poll. Work the app posts to the main looper runs only when a helper idles
 * that looper, which is why every wait goes through waitFor or an explicit idle.
 */
package com.brilazo.wz5755;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilazo.wz5755.activity.LunchActivity;
import com.brilazo.wz5755.activity.RegistActivity;
import com.brilazo.wz5755.fragment.MineFragment;
import com.brilazo.wz5755.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on a loopback port and HttpUtil.baseUrl points
 * at it before any app class is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static and final, so the backend is started during class initialisation, before any test
     * body runs.
     */
    protected static final Backend backend = startBackend();

    private static Backend startBackend() {
        try {
            Backend started = Backend.start(0);
            // Both properties get the same URL, so WeChat requests reach the same backend as the
            // app's own.
            System.setProperty("wz5755.baseUrl", started.baseUrl());
            System.setProperty("wz5755.wechatUrl", started.baseUrl());
            return started;
        } catch (Exception e) {
            // A start failure aborts class initialisation, so no test of the class can run.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time. Background network threads progress in
        // real time, and the 20 ms sleep gives them room between idles.
        long end = System.currentTimeMillis() + 30000;
        // A condition already true returns at once without idling the looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the app as its launcher does: the splash, then the main screen it hands over to. */
    protected static MainActivity launch() {
        // Granted before the splash is built, so the app has storage read permission from the
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Runs 2.1 seconds of looper time so the splash has started the main screen before its
        // intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(lunch).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Starts the app and logs in on the 我的 tab with this mobile and password; a mobile the backend
     * doesn't know is registered through 注册 (RegistActivity), which logs it in. Returns the main
     * screen showing the Mine screen.
     */
    protected static MainActivity loginAs(String mobile, String password) {
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The backend decides the path: unknown numbers register, known ones log in.
        if (!backend.hasUser(mobile)) {
            main.findViewById(R.id.regist).performClick();
            RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ((TextView) regist.findViewById(R.id.phoneEdit)).setText(mobile);
            ((TextView) regist.findViewById(R.id.passwordEdit)).setText(password);
            regist.findViewById(R.id.submitButton).performClick();
            // The code section appears once the backend has sent the SMS code.
            waitFor(() -> regist.findViewById(R.id.codeLayout).isShown());
            ((TextView) regist.findViewById(R.id.phoneEdit)).setText(backend.lastSmsCode(mobile));
            // The code was typed into phoneEdit, which takes the SMS code while the code section
            // shows. The second submit registers and logs in.
            regist.findViewById(R.id.submitButton).performClick();
        } else {
            ((TextView) main.findViewById(R.id.phone_number_edit)).setText(mobile);
            ((TextView) main.findViewById(R.id.password_edit)).setText(password);
            main.findViewById(R.id.login_button).performClick();
        }
        // Both paths end when the fragment tagged mine is visible. A wrong password never gets
        // there and fails the wait on time.
        waitFor(() -> mine(main) != null && mine(main).isVisible());
        return main;
    }

    /** The Mine screen fragment of the main screen, or null. */
    protected static MineFragment mine(MainActivity main) {
        return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
    }

    /** The texts of the shown views with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible and attached, so hidden
        // copies of the id are left out.
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first, parent before children, which yields layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i), id));
            }
        }
        return found;
    }

    /** Builds and starts the activity that from started last, as the system would. */
    protected static Activity start(Activity from) {
        // Consumes the started intent, so each call builds the next activity in the queue.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Connects the device to a network, or takes it off. */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off sets no active network at all (null); on reports a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** WeChat answers the app's last request: the WXEntryActivity it starts runs. */
    protected static void weChatAnswers() {
        // A one-element array lets the lambda hand the intent it found back out.
        Intent[] next = new Intent[1];
        // Polls until the app has started some activity, then requires it to be WXEntryActivity.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, next[0]).setup();
    }

    /** Logs in with WeChat, signed in there as this account, from the login screen. */
    protected static MainActivity loginWithWeChat(String account) {
        // Set before launch so the WeChat sign-in answers as this account.
        WXAPIFactory.account = account;
        MainActivity main = launch();
        main.findViewById(R.id.llyt_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.wechat_layout).performClick();
        weChatAnswers();
        waitFor(() -> mine(main) != null && mine(main).isVisible());
        return main;
    }
}

/*
 * Exercises the version check and apk download that the app starts as UpdateVersionService
 * commands, triggered from settings, from the main screen at launch and from the splash screen.
 * Robolectric only records started services, so runService takes the matching intent off the queue
 * and runs it by hand, and tests must run CHECK before DOWN in the order the app starts them. Each
 * test raises the shared backend's versionCode or forceUpdate and sets wifi first, and
 * restoreBackend resets the backend afterwards. waitForInstall ends every download path by
 * comparing the handed-over file with the served apk.
 */
package com.brilazo.wz5755;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.brilazo.wz5755.activity.LunchActivity;
import com.brilazo.wz5755.activity.SettingActivity;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.update.UpdateVersionService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {
    /**
     * Actions runService matches exactly against started service intents; the separate redown
     * action is sent directly in the last test.
     */
    static final String CHECK = "com_brilazo_wz5755_check_app_version_action", DOWN = "com.brilazo.wz5755.down.action";

    /**
     * backend is shared across tests, so raised values would otherwise leak into the next test's
     * launch.
     */
    @After
    public void restoreBackend() {
        backend.versionCode = 1;
        backend.forceUpdate = false;
    }

    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the available and connected flags follow on, so false gives
        // a present but disconnected wifi network rather than none.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on, on));
    }

    /** Runs the next started UpdateVersionService command with this action (and "_type", unless 0) as the system would. */
    static void runService(String action, int type) {
        Intent intent;
        // Earlier commands, including ones with the right action but another _type, are drained
        // and dropped; if no match was started, the queue returns null and the loop fails with
        // NullPointerException.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!action.equals(intent.getAction()) || type != 0 && intent.getIntExtra("_type", 0) != type);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as onStartCommand
        // would receive it.
        Robolectric.buildService(UpdateVersionService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for a shown dialog with buttons, and returns it. */
    static AlertDialog shownDialog() {
        // The latest dialog may still be a progress dialog or not yet shown, so the wait requires
        // a showing AlertDialog with a visible positive button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup uses the hash of versionUrl as the notification id and returns null until one
        // has been posted, which is why the retry test checks for null first.
        return shadowOf(nm).getNotification(HttpUtil.versionUrl.hashCode());
    }

    /** Waits for the package installer to be started on the downloaded .apk. */
    static void waitForInstall(android.app.Activity from) {
        // peek leaves the intent queued so the condition can be polled again; once the installer
        // intent is there, getNextStartedActivity consumes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && "application/vnd.android.package-archive".equals(shadowOf(from).peekNextStartedActivity().getType()));
        File apk = new File(shadowOf(from).getNextStartedActivity().getData().getPath());
        // Matching the stub apk's length shows the whole body was written, including when no
        // Content-Length was sent.
        assertEquals(new File("stubs/backend/static/app.apk").length(), apk.length());
    }

    @Test
    public void settingsCheckSaysNewestOrShowsTheUpdateDialog() {
        wifi(true);
        SettingActivity settings = SettingsTest.openSettings(launch());
        // Services started during launch are cleared so runService picks the check started by the
        // settings click, not the one from startup.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        settings.findViewById(R.id.setting_layout_update).performClick();
        // The progress dialog is shown before the service runs, so its text can be read straight
        // away.
        assertEquals("正在检查更新…", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress)).getText().toString());
        runService(CHECK, 0);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When the app is already up to date, the progress dialog is dismissed and only a toast
        // answers.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backend.versionCode = 2;
        // Resetting toasts lets the assertNull below prove that finding a newer version produced
        // no toast at all.
        ShadowToast.reset();
        settings.findViewById(R.id.setting_layout_update).performClick();
        runService(CHECK, 0);
        AlertDialog dialog = shownDialog();
        assertEquals("检查更新", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Type 0 makes runService match DOWN on its action alone.
        runService(DOWN, 0);
        waitForInstall(settings);
    }

    @Test
    public void newerVersionAtStartDownloadsUnderANotificationAndInstalls() {
        wifi(true);
        backend.versionCode = 2;
        MainActivity main = launch();
        // A check started by the main screen carries _type 1, while the splash test below expects
        // 2.
        runService(CHECK, 1);
        AlertDialog dialog = shownDialog();
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // For an optional update the dialog closes on accept and the download runs under a
        // notification, leaving the main screen open.
        assertFalse(dialog.isShowing());
        runService(DOWN, 1);
        waitForInstall(main);
        assertEquals("下载完成，点击安装", shadowOf(notification()).getContentText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBePutOffAndShowsItsProgressThenCloses() {
        wifi(true);
        backend.versionCode = 2;
        backend.forceUpdate = true;
        MainActivity main = launch();
        runService(CHECK, 1);
        AlertDialog dialog = shownDialog();
        // With a forced update the put-off button is gone and the dialog cannot be cancelled, so
        // accepting is the only way to close it.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Accepting a forced update shows progressDialog on the main activity as soon as the click
        // is handled, before the download runs.
        assertTrue(main.progressDialog.isShowing());
        runService(DOWN, 1);
        waitForInstall(main);
        // After the download the bar stands at 100, the progress dialog is closed and MainActivity
        // is finishing.
        assertEquals(100, main.progressBar.getProgress());
        assertFalse(main.progressDialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashChecksTooAndHoldsOnItsUpdateDialog() {
        wifi(true);
        backend.versionCode = 2;
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        runService(CHECK, 2);
        AlertDialog dialog = shownDialog();
        // Advancing the main looper by 2100 ms checks that the splash does not move on to another
        // activity while its update dialog is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(lunch).getNextStartedActivity());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        runService(DOWN, 0);
        waitFor(() -> shadowOf(lunch).peekNextStartedActivity() != null); // the newest first
        // After accepting, the splash goes on to MainActivity, and the installer intent follows it
        // in the started-activity queue.
        assertEquals(MainActivity.class.getName(), shadowOf(lunch).getNextStartedActivity().getComponent().getClassName());
        waitForInstall(lunch);
    }

    @Test
    public void failedDownloadIsRetriedFromItsNotification() throws Exception {
        wifi(true);
        backend.versionCode = 2;
        MainActivity main = launch();
        runService(CHECK, 1);
        click(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        String dir = HttpUtil.appDirPath;
        HttpUtil.appDirPath = File.createTempFile("full", "") + "/"; // a file: nothing can be written under it
        // appDirPath is static and read by later tests, so finally restores it even if the wait
        // times out.
        try {
            runService(DOWN, 1);
            waitFor(() -> notification() != null && "下载失败，点击重试".equals(shadowOf(notification()).getContentText().toString()));
        } finally {
            HttpUtil.appDirPath = dir;
        }
        // The failure notification's PendingIntent holds the retry intent; running it with the
        // restored appDirPath must now download and install.
        Intent retry = shadowOf(notification().contentIntent).getSavedIntent();
        Robolectric.buildService(UpdateVersionService.class, retry).create().startCommand(0, 1);
        waitForInstall(main);
    }

    @Test
    public void versionIsCheckedOnlyOnWifi() throws Exception {
        wifi(false);
        backend.versionCode = 2;
        // With wifi off the startup check is still started, so runService finds it, but running it
        // must not lead to a dialog.
        launch();
        runService(CHECK, 1);
        Thread.sleep(1000); // the check would have answered by now
        // Idling delivers anything the check posted back to the main thread before the test
        // asserts that no dialog appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadSentWithoutAContentLengthInstalls() throws Exception {
        // Port 0 binds any free port, which getAddress() later supplies for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            // The whole stub apk goes out in one write, and close ends the chunked body.
            ex.getResponseBody().write(Files.readAllBytes(new File("stubs/backend/static/app.apk").toPath()));
            ex.close();
        });
        server.start();
        try {
            MainActivity main = launch();
            // The redown action is started directly with an _url on the local server and no check
            // before it, so only the download and install are exercised.
            Robolectric.buildService(UpdateVersionService.class, new Intent("com_brilazo_wz5755.redown.action")
                    .putExtra("_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk")).create().startCommand(0, 1);
            waitForInstall(main);
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Drives the settings screen reached from the main screen and checks each of its rows by clicking
 * views, then inspecting what the activity starts, shows or stores. Other tests reuse
 * openSettings, which walks the clicks from a launched MainActivity and returns what was started
 * as a SettingActivity. The cache test seeds one image file and one NewsCache entry before opening
 * settings, so there is a nonzero size to show and something to clear. The feedback test builds
 * FeedbackActivity twice from one intent to check that a typed draft survives finish().
 */
package com.brilazo.wz5755;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilazo.news.cache.NewsCache;
import com.brilazo.wz5755.activity.AboutActivity;
import com.brilazo.wz5755.activity.FeedbackActivity;
import com.brilazo.wz5755.activity.SettingActivity;
import com.brilazo.wz5755.activity.WebViewActivity;
import com.brilazo.wz5755.config.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** The main screen's 我的 tab, its toolbar's settings icon, and the settings screen it opens. */
    static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.llyt_tab_mine).performClick();
        main.getSupportActionBar().getCustomView().findViewById(R.id.settings_layout).performClick();
        // The tab click must come before the toolbar click, and the cast fails with
        // ClassCastException if what start returns for this click is not a SettingActivity.
        return (SettingActivity) start(main);
    }

    @Test
    public void settingsShowTheVersionAndTheCacheSizeAndClearTheCache() throws Exception {
        // 300 KB of zeros makes the counted size clearly nonzero, so the first wait below can tell
        // a computed size from the cleared 0Kb state.
        File image = new File(HttpUtil.imageDirPath, "cached.jpg");
        // A fresh test run may not have the image folder yet; mkdirs only returns false if it
        // already exists.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[300 * 1024]);
        }
        // A web cache entry under key "1" lets the clear step be checked against NewsCache as well
        // as the file system.
        NewsCache.getInstance(RuntimeEnvironment.getApplication()).saveWebInfo("1", "{}");
        SettingActivity settings = openSettings(launch());
        TextView cache = settings.findViewById(R.id.setting_txt_cache_num);
        assertEquals("v1.0公测版", ((TextView) settings.findViewById(R.id.setting_txt_update)).getText().toString());
        // The size label is filled in asynchronously, so the test polls until it ends in kb and
        // does not start with 0, meaning the seeded file was counted.
        waitFor(() -> cache.getText().toString().endsWith("kb") && !cache.getText().toString().startsWith("0"));

        // Clearing must remove both the file under imageDirPath and the NewsCache entry, and the
        // label becomes the literal 0Kb once that is done.
        settings.findViewById(R.id.setting_layout_clear_cache).performClick();
        waitFor(() -> cache.getText().toString().equals("0Kb"));
        assertFalse(image.exists());
        assertNull(NewsCache.getInstance(settings).getWebInfo("1"));
    }

    @Test
    public void settingsRowsOpenTheFaqFeedbackShareRateAndAbout() {
        SettingActivity settings = openSettings(launch());
        settings.findViewById(R.id.setting_layout_help).performClick();
        // getNextStartedActivity removes each intent from the queue, so every click below is
        // matched with exactly the launch it caused.
        assertEquals(HttpUtil.qaUrl, shadowOf(settings).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        settings.findViewById(R.id.setting_layout_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.setting_layout_recommend).performClick();
        // Share and rate start a chooser, so the intent under test is the one wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(HttpUtil.downloadUrl));
        settings.findViewById(R.id.setting_layout_rate).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.brilazo.wz5755", market.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles it
        // With activity checking on and no resolvable market app, the second rate click must show
        // the toast instead of starting anything.
        settings.findViewById(R.id.setting_layout_rate).performClick();
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_layout_about).performClick();
        // About is built as a live activity so its version label can be compared with the same
        // string the settings row shows.
        AboutActivity about = (AboutActivity) start(settings);
        assertEquals("v1.0公测版", ((TextView) about.findViewById(R.id.about_app_version_text)).getText().toString());
    }

    @Test
    public void feedbackCountsKeepsItsDraftAndSendsFromFourCharacters() {
        SettingActivity settings = openSettings(launch());
        settings.findViewById(R.id.setting_layout_feedback).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The intent is kept in open so the activity can be built a second time from the same
        // launch.
        FeedbackActivity first = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        EditText input = first.findViewById(R.id.feedback_input);
        input.setText("好用吗");
        // The counter shows the typed length out of 300; three characters give 3/300 and leave
        // send disabled.
        assertEquals("3/300", ((TextView) first.findViewById(R.id.feedback_counter)).getText().toString());
        assertFalse(first.getSupportActionBar().getCustomView().findViewById(R.id.action_send).isEnabled());
        first.finish();

        // A second instance built from the same intent finds the text typed before finish(), so
        // the draft is stored outside the activity instance.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        input = again.findViewById(R.id.feedback_input);
        assertEquals("好用吗", input.getText().toString());
        // Four more characters bring the length to seven, which enables send, while three kept it
        // disabled.
        input.append("？很好用");
        assertEquals("7/300", ((TextView) again.findViewById(R.id.feedback_counter)).getText().toString());
        assertTrue(again.getSupportActionBar().getCustomView().findViewById(R.id.action_send).isEnabled());
        again.getSupportActionBar().getCustomView().findViewById(R.id.action_send).performClick();
        // Sending is asynchronous; the activity finishes on success, and only then are the toast
        // and the backend's recorded feedback checked.
        waitFor(again::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.feedback().contains("好用吗？很好用"));
    }
}

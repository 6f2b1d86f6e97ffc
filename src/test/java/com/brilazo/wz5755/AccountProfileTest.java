/*
 * Drives the profile screen end to end in Robolectric. Each test logs in through the base-class
 * helpers and opens the profile from the Mine screen. It then follows the chain of started
 * activities, building each one from the intent its predecessor started. Results that Android
 * would deliver are fed back by hand with receiveResult, so an intent that needs an answer must be
 * peeked before next() consumes it. The nested Pictures provider is registered under the media
 * store authority by devicePictures and serves the one-picture library that the selector grid
 * reads. Its static fields carry file paths between the provider and the tests.
 */
package com.brilazo.wz5755;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilazo.wz5755.activity.MotifyNickNameActivity;
import com.brilazo.wz5755.activity.MultiImageSelectorActivity;
import com.brilazo.wz5755.activity.MyCropImageActivity;
import com.brilazo.wz5755.activity.MyInformationActivity;
import com.brilazo.wz5755.session.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: nickname and avatar, reached from the toolbar avatar on the Mine screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountProfileTest extends AppTest {

    /** The device's picture library: one row per picture file. */
    public static class Pictures extends ContentProvider {
        /**
         * File path put into every query row. It is set by devicePictures before registration, and
         * it is static because Robolectric creates the provider instance from its class.
         */
        static String path;
        /**
         * Argument of the latest call() on the provider, which the camera test reads back as the
         * file the shot must be written to. It keeps its value across tests until a new call sets
         * it.
         */
        static String scanned;

        /** MediaStore.scanFile: the library takes in a file the camera is to write and names it by a content URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Method name and extras are ignored, so every call records its argument and always
            // answers with the same image URI, the row with id 2.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, and MatrixCursor's row builder drops
            // values for columns not in it. Every query, whatever its uri or selection, gets one
            // row with only the columns it asked for.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.newRow().add(MediaStore.Images.Media.DATA, path).add(MediaStore.Images.Media.DISPLAY_NAME, "blue.png")
                    .add(MediaStore.Images.Media.DATE_ADDED, 1L).add(MediaStore.Images.ImageColumns._ID, 1L);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The user row starts the profile for a result. Taking that start removes it from the queue,
     * so later lookups see only newer starts.
     */
    private static MyInformationActivity openProfile(MainActivity main) {
        main.findViewById(R.id.ll_user_info).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MyInformationActivity.class, open).setup().get();
    }

    /**
     * Consumes the next start-for-result and runs the activity through setup(). A test that must
     * later answer that start has to peek its intent first, as changeNickname does.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** A mounted card whose picture library holds one blue picture. */
    private static void devicePictures() throws IOException {
        // External storage is marked mounted so the app treats the card as readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pictures.path = new File(Environment.getExternalStorageDirectory(), "DCIM/blue.png").getPath();
        writePicture(new File(Pictures.path), Color.BLUE);
        // Registered under MediaStore.AUTHORITY, so media store content URIs and calls made by the
        // app resolve to Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    private static void writePicture(File file, int color) throws IOException {
        // Writes a 300 by 300 picture of one colour. PNG ignores the quality argument, so any
        // pixel the view samples is exactly that colour.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** True once the view shows a picture of this colour; lets the clock run for Picasso's delayed batches. */
    private static boolean shows(ImageView view, int color) {
        // Each call advances the main looper 50 ms before looking, so polling this inside waitFor
        // moves the clock forward as well as waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A placeholder or a null drawable is not a BitmapDrawable and counts as not showing yet.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Only red and blue are compared, each within 15 of the target, which allows for scaling
        // drift. For Color.BLUE, a centre pixel with red 3 and blue 250 passes.
        return Math.abs(Color.blue(p) - Color.blue(color)) < 16 && Math.abs(Color.red(p) - Color.red(color)) < 16;
    }

    @Test
    public void changeNickname() {
        MainActivity main = loginAs("13900000010", "abc123");
        MyInformationActivity profile = openProfile(main);
        // The default nickname is 用户 plus the mobile's last four digits, 0010 here. The
        // one-element list checks that exactly one shown nickname view exists.
        assertEquals("[用户0010]", texts(profile.getWindow().getDecorView(), R.id.tv_nickname).toString());
        profile.findViewById(R.id.fragment_me_center_userinfo_nicknamell).performClick();
        // Peeked, not consumed, so the same intent can be answered after the editor closes; next()
        // then consumes it.
        Intent open = shadowOf(profile).peekNextStartedActivityForResult().intent;
        MotifyNickNameActivity edit = next(profile, MotifyNickNameActivity.class);
        TextView name = (TextView) edit.findViewById(R.id.nick_name_edit);
        assertEquals("用户0010", name.getText().toString());
        // Appending keeps the existing name, so the nickname saved is 用户0010小明.
        name.getEditableText().append("小明");
        edit.findViewById(R.id.nick_name_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Robolectric doesn't pass the editor's result back on its own. RESULT_OK with no data is
        // what makes the profile reload the name, and the idle lets that run.
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[用户0010小明]", texts(profile.getWindow().getDecorView(), R.id.tv_nickname).toString());
        // The Mine screen in the main activity shows the new name as well, though no result is
        // delivered to it.
        assertEquals("[用户0010小明]", texts(main.getWindow().getDecorView(), R.id.tv_nickname).toString());
    }

    @Test
    public void nicknameChecks() {
        MainActivity main = loginAs("13900000011", "abc123");
        MyInformationActivity profile = openProfile(main);
        profile.findViewById(R.id.fragment_me_center_userinfo_nicknamell).performClick();
        MotifyNickNameActivity edit = next(profile, MotifyNickNameActivity.class);
        TextView name = (TextView) edit.findViewById(R.id.nick_name_edit);
        // The field caps its length. The 6 characters of the existing name plus 13 appended leave
        // 17, so the last two appended characters are dropped.
        name.getEditableText().append("一二三四五六七八九十一二三");
        assertEquals("用户0011一二三四五六七八九十一", name.getText().toString());
        // An empty name is refused with a toast and the editor stays open.
        name.getEditableText().clear();
        edit.findViewById(R.id.nick_name_save).performClick();
        assertEquals("请输入一个昵称", ShadowToast.getTextOfLatestToast());
        // Saving the unchanged nickname closes the editor without setting any result, so the
        // profile has nothing to reload.
        name.getEditableText().append("用户0011");
        edit.findViewById(R.id.nick_name_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(null, shadowOf(edit).getResultIntent());
    }

    @Test
    public void pickAPictureCropAndUploadItAsTheAvatar() throws IOException {
        devicePictures();
        MainActivity main = loginAs("13900000012", "abc123");
        MyInformationActivity profile = openProfile(main);
        // The avatar row opens the picture selector. Its intent is peeked so that the selector's
        // answer can be delivered to the profile at the end.
        profile.findViewById(R.id.fragment_me_center_userinfo_loginphonell).performClick();
        Intent openSelector = shadowOf(profile).peekNextStartedActivityForResult().intent;
        MultiImageSelectorActivity selector = next(profile, MultiImageSelectorActivity.class);
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.selector_recycler_view);
        // The grid fills asynchronously to two children: the camera tile at position 0 and the one
        // library picture at position 1.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        Intent openCrop = shadowOf(selector).peekNextStartedActivityForResult().intent;
        MyCropImageActivity crop = next(selector, MyCropImageActivity.class);
        // This button uploads the cropped picture. The crop finishes after the upload, and by then
        // the stored user's avatar contains /avatar/.
        crop.findViewById(R.id.backButton3).performClick();
        waitFor(crop::isFinishing);
        assertTrue(AccountManager.getUser(main).avatar.contains("/avatar/"));
        // Results are chained by hand, crop to selector and selector to profile, each carrying the
        // result intent its sender set. The selector finishes as soon as it receives the crop's
        // result.
        shadowOf(selector).receiveResult(openCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(selector.isFinishing());
        shadowOf(profile).receiveResult(openSelector, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        ImageView profileAvatar = (ImageView) profile.findViewById(R.id.icon_imageview);
        ImageView toolbarAvatar = (ImageView) main.findViewById(R.id.iv_avatar);
        // Both the profile and the main toolbar must end up drawing the blue upload. shows
        // advances the clock on every poll, so delayed image loads get to run.
        waitFor(() -> shows(profileAvatar, Color.BLUE) && shows(toolbarAvatar, Color.BLUE));
    }

    @Test
    public void cameraTileHandsTheShotToTheCrop() throws IOException {
        devicePictures();
        // An activity with a default-category filter for ACTION_IMAGE_CAPTURE makes the capture
        // intent resolve, so the camera tile has something to start.
        ComponentName camera = new ComponentName("device.camera", "device.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        MyInformationActivity profile = openProfile(loginAs("13900000013", "abc123"));
        profile.findViewById(R.id.fragment_me_center_userinfo_loginphonell).performClick();
        MultiImageSelectorActivity selector = next(profile, MultiImageSelectorActivity.class);
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.selector_recycler_view);
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        // Consumed here, so the next start-for-result is the crop screen.
        Intent shoot = shadowOf(selector).getNextStartedActivityForResult().intent;
        // Tapping the camera tile made the selector ask the library to scan the file the camera is
        // to write. The test writes a red picture there itself.
        File shot = new File(Pictures.scanned);
        writePicture(shot, Color.RED);
        // RESULT_OK with null data: the selector must then open the crop on the file it named, not
        // on anything in the result.
        shadowOf(selector).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(shot.getPath(), crop.getStringExtra(MyCropImageActivity.SOURCE_FILE_PATH_KEY));
    }

    /** Logs in, opens the profile's picture grid and taps the picture: returns the crop screen it opens. */
    private static MyCropImageActivity cropThePicture(String mobile) {
        MyInformationActivity profile = openProfile(loginAs(mobile, "abc123"));
        profile.findViewById(R.id.fragment_me_center_userinfo_loginphonell).performClick();
        MultiImageSelectorActivity selector = next(profile, MultiImageSelectorActivity.class);
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.selector_recycler_view);
        waitFor(() -> grid.getChildCount() == 2);
        // Position 1 is the library picture rather than the camera tile.
        grid.getChildAt(1).performClick();
        return next(selector, MyCropImageActivity.class);
    }

    @Test
    public void aPictureThatDoesNotDecodeClosesTheCrop() throws IOException {
        devicePictures();
        // Overwrites the PNG with plain text so that decoding fails when the crop screen opens.
        Files.write(new File(Pictures.path).toPath(), "not a picture".getBytes());
        MyCropImageActivity crop = cropThePicture("13900000014");
        // The failed decode finishes the crop screen during setup and shows a toast.
        assertTrue(crop.isFinishing());
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadOfflineClosesItsProgress() throws IOException {
        devicePictures();
        MyCropImageActivity crop = cropThePicture("13900000015");
        // The network goes down only after the crop screen is up, so only the upload meets it.
        network(false);
        crop.findViewById(R.id.backButton3).performClick();
        waitFor(() -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // The upload's progress dialog must be dismissed once the offline toast appears, not left
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Launches the app, waits for the home list to load, and checks the bottom tab labels and the
 * first article title against what the backend serves.
 */
package com.brilazo.wz5755;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The app as it runs here: the backend stand-in, then LunchActivity on to MainActivity with its three
 * tabs. Prints what the home screen shows and saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void homeTabListsTheBackendsArticles() throws Exception {
        MainActivity main = launch();
        View root = main.getWindow().getDecorView();
        // The list fills asynchronously, so titles are read only once at least one title view
        // exists.
        waitFor(() -> !texts(root, R.id.title).isEmpty());
        List<String> titles = texts(root, R.id.title);
        List<String> tabs = texts(root, R.id.tv_home);
        // The three tab labels sit in separate views and are joined in display order, so one list
        // comparison covers all of them.
        tabs.addAll(texts(root, R.id.tv_group));
        tabs.addAll(texts(root, R.id.tv_mine));
        System.out.println("tabs: " + tabs);
        System.out.println("articles: " + titles);
        assertEquals(Arrays.asList("首页", "获利排行", "我的"), tabs);
        assertEquals("理财入门：先把账记清楚", titles.get(0));

        // createBitmap throws on a zero width or height, so this relies on the decor view having
        // been laid out during the wait.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // Quality 100 has no effect on lossless PNG, and the relative path lands in the
            // working directory's target folder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Rasterises a drawable resource into a bitmap of the given width and height and sets it on an
 * ImageView, recoloured if asked. Both public entry points go through show and differ only in the
 * colour filter they pass.
 */
package com.brilazo.wz5755.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Loads an icon resource, scales it to the given size and shows it in the given colour.
 * searchColor is the colour drawn in the resource, replaceColor the one it is shown in.
 */
public class ImageLoader {

    public static void setTintedIcon(Context context, ImageView view, int resId, int searchColor, int replaceColor, int width, int height) {
        // SRC_IN with replaceColor paints every non-transparent pixel in that colour while keeping
        // the drawable's alpha, so the shape stays and only its colours change.
        show(context, view, resId, new PorterDuffColorFilter(replaceColor, PorterDuff.Mode.SRC_IN), width, height);
    }

    public static void display(Context context, ImageView view, int resId, int width, int height) {
        show(context, view, resId, null, width, height);
    }

    private static void show(Context context, ImageView view, int resId, ColorFilter filter, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Sizes are pixels and must be positive, since createBitmap rejects zero or negative
        // dimensions; the drawable is stretched to fill them.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(filter);
        drawable.draw(new Canvas(bitmap));
        view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }
}

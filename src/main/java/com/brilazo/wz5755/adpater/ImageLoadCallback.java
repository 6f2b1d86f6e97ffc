/*
 * Picasso callback that fades a news thumbnail in over 300 ms once it loads and marks the shared
 * flag as loaded; load errors are ignored.
 */
package com.brilazo.wz5755.adpater;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.squareup.picasso.Callback;

import java.util.concurrent.atomic.AtomicBoolean;

class ImageLoadCallback implements Callback {
    final NewsViewHolder holder;
    final AtomicBoolean loaded;

    ImageLoadCallback(NewsViewHolder holder, AtomicBoolean loaded) {
        this.holder = holder;
        this.loaded = loaded;
    }

    /**
     * NewsViewHolder turns off Picasso's own fade with noFade, so this alpha animation is the only
     * fade the image gets.
     */
    @Override
    public void onSuccess() {
        loaded.set(true);
        if (loaded.get()) {
            Animation animation=new AlphaAnimation(0f,1f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(300L);
            holder.image.startAnimation(animation);
        }
    }

    @Override
    public void onError() {

    }
}

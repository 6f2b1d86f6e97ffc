/*
 * Picasso callback that fades a profit row's image in from transparent to opaque over 300 ms with
 * an accelerating curve when a load succeeds; on failure nothing is animated and the request's
 * error drawable stays.
 */
package com.brilazo.wz5755.adpater;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.squareup.picasso.Callback;

import java.util.concurrent.atomic.AtomicBoolean;

class FragmentProfitImageCallback implements Callback {

    final FragmentProfitViewHolder holder;

    final AtomicBoolean loaded;

    FragmentProfitImageCallback(FragmentProfitViewHolder holder, AtomicBoolean loaded) {
        this.holder = holder;
        this.loaded = loaded;
    }

    @Override
    public void onSuccess() {
        loaded.set(true);
        if (loaded.get()) {
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(300L);
            holder.image.startAnimation(anim);
        }
    }

    @Override
    public void onError() {

    }
}

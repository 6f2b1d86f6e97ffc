/*
 * Reacts to full screen changes reported through FullScreenListener. Landscape sets visible, hides
 * the action bar and locks the screen to landscape; portrait clears visible, shows the action bar
 * and returns orientation to the sensor.
 */
package com.brilazo.wz5755.activity;

import android.content.pm.ActivityInfo;

import com.brilazo.wz5755.view.FullScreenListener;

class WebViewOrientationListener implements FullScreenListener {
    final WebViewActivity activity;

    WebViewOrientationListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPortrait() {
        activity.visible = false;
        activity.getSupportActionBar().show();
        // Orientation is requested only when it differs from the current request, so the same
        // value is never requested twice.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onLandscape() {
        activity.visible = true;
        activity.getSupportActionBar().hide();
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}

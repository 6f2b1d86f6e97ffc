/*
 * Click handler that checks for a network connection first. With a connection it asks the fragment
 * to request a code and then shows its code dialog. Without one it only shows a short
 * network-unavailable toast.
 */
package com.brilazo.wz5755.fragment;

import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;

/**
 * onclick
 */
class ConfirmClickListener implements View.OnClickListener {

    final ConfirmGetFragment fragment;

    ConfirmClickListener(ConfirmGetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean connected = HttpUtil.isNetworkAvailable(fragment.context);
        if (connected) {
            fragment.requestCode();
            fragment.showCodeDialog();
        } else {
            Toast.makeText(fragment.context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

}

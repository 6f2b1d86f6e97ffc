/*
 * A dialog without a title whose two buttons both go through onClick to the ShareCallback set with
 * setOnShareListener.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.brilazo.wz5755.R;

/**
 * Lets the reader pick where to share the article: WeChat friends (0) or Moments (1). The choice
 * goes to the ShareCallback; the dialog stays open until its owner dismisses it.
 */
public class ShareDialog extends AppCompatDialog implements View.OnClickListener {

	private ShareCallback shareListener;

	private ShareDialog(Context context) {
		super(context);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before findViewById can find the two buttons.
		setContentView(R.layout.dialog_share);
		findViewById(R.id.share_friend).setOnClickListener(this);
		findViewById(R.id.share_timeline).setOnClickListener(this);
	}

	public static ShareDialog create(Context context) {
		return new ShareDialog(context);
	}

	public void setOnShareListener(ShareCallback listener) {
		this.shareListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any view other than share_timeline maps to 0; the listener must be set before a click,
		// because it is called without a null check.
		shareListener.shareTo(v.getId() == R.id.share_timeline ? 1 : 0);
	}
}

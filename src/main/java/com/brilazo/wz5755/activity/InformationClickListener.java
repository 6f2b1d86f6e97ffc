/*
 * Opens one of two child screens from the information screen, each with its own request code so
 * the activity's result handling can tell them apart: 1 for the image selector with the head-image
 * action, 2 for nickname editing.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.util.ActionConstants;

class InformationClickListener implements View.OnClickListener {
	final MyInformationActivity activity;

	InformationClickListener(MyInformationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_me_center_userinfo_loginphonell:
			Intent intent = new Intent(ActionConstants.headImgAction);
			intent.setClass(activity.context, MultiImageSelectorActivity.class);
			activity.startActivityForResult(intent, 1);
			break;
		case R.id.fragment_me_center_userinfo_nicknamell:
			MotifyNickNameActivity.start(activity, 2);

			break;

		default:
			break;
		}
	}

}

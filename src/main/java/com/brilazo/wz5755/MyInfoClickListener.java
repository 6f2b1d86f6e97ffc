/*
 * Opens MyInformationActivity for a result with MY_INFO_REQUEST_CODE.
 * MainActivity.onActivityResult then loads the toolbar avatar from the returned _path extra, or
 * resets it.
 */
package com.brilazo.wz5755;

import android.content.Intent;
import android.view.View;

import com.brilazo.wz5755.activity.MyInformationActivity;

class MyInfoClickListener implements View.OnClickListener{
    final MainActivity activity;

    MyInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent();
        intent.setClass(activity.context, MyInformationActivity.class);
        activity.startActivityForResult(intent,MainActivity.MY_INFO_REQUEST_CODE);
    }
}

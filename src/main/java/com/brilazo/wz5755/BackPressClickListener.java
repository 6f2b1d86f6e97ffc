/*
 * Treats two taps on the toolbar less than 500 ms apart as a double tap, which refreshes the shown
 * group fragment. Any other tap only records its time in lastBackPressTime.
 */
package com.brilazo.wz5755;

import android.view.View;

class BackPressClickListener implements View.OnClickListener{
    final MainActivity activity;

    BackPressClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        //两次点击相隔小于500ms，认为是双击，刷新当前页面
        if((System.currentTimeMillis()-activity.lastBackPressTime)<500){
            activity.refreshGroupFragment();
        }else{
            activity.lastBackPressTime=System.currentTimeMillis();
        }
    }
}

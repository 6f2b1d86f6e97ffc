/*
 * Reacts to each edit of the feedback input: it updates the character counter, enables sending
 * once the text is long enough, and stores any non-empty text in the application singleton through
 * setCurrentPath.
 */
package com.brilazo.wz5755.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import com.brilazo.wz5755.MyApplication;

class FeedbackTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("tag", "tree this is text changed");
        int len = s.length();
        // The counter shows the length against a fixed 300, e.g. 12 characters gives "12/300".
        activity.counterText.setText(len + "/300");
        // Sending is enabled from 4 characters up, so 3 characters leave it disabled.
        activity.setSendEnabled(s.length() >= 4);
        if (!TextUtils.isEmpty(s.toString())) {
            MyApplication.getInstance().setCurrentPath(s.toString());
        }
    }
}

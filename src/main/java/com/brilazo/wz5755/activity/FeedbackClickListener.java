/*
 * Handles clicks on the feedback screen: the back action closes the activity, and the send action
 * checks the network, reads the input text and, when it is non-empty, starts a FeedbackSubmitTask
 * with it, keeping the task in the activity's submitTask field. Other view ids are ignored.
 */
package com.brilazo.wz5755.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;

class FeedbackClickListener implements View.OnClickListener {

    final FeedbackActivity activity;

    FeedbackClickListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                activity.finish();
                break;
            case R.id.action_send:
                // The network is checked before the text, so with no connection even empty input
                // only shows the network toast.
                if (!HttpUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    String content = activity.contentInput.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        activity.submitTask = new FeedbackSubmitTask(activity);
                        // From Honeycomb on, execute() runs tasks one at a time on a single
                        // background thread, so the thread pool executor is named explicitly;
                        // older releases take plain execute().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            activity.submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
                        } else {
                            activity.submitTask.execute(content);
                        }
                    } else {
                        Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}

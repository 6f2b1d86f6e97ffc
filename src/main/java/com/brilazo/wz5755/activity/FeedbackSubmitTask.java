/*
 * Posts the feedback text as the form field "content" on a background thread, with a progress
 * dialog shown for the whole request. onPreExecute stores the dialog on the activity, and
 * doInBackground makes the blocking request. Back on the main thread, onPostExecute dismisses the
 * dialog and then either closes the activity or leaves it open for another try.
 */
package com.brilazo.wz5755.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.config.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the feedback text to feedbackUrl off the main thread and shows the result.
 */
class FeedbackSubmitTask extends AsyncTask<String, Void, Boolean> {

	final FeedbackActivity activity;

	FeedbackSubmitTask(FeedbackActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = activity.createProgressDialogBuilder().show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Map<String, String> map = new HashMap<>();
		map.put("content", params[0]);
		return HttpUtil.postForm(HttpUtil.feedbackUrl, map);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// If the activity was destroyed while the request ran, the dialog and toasts are skipped.
		if (activity.destroyed) {
			return;
		}
		activity.progressDialog.dismiss();
		if (result) {
			Toast.makeText(activity.context, "发送成功", Toast.LENGTH_SHORT).show();
			// The draft kept for the next visit is dropped once it was sent.
			MyApplication.getInstance().setCurrentPath("");
			activity.finish();
		} else {
			Toast.makeText(activity.context, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}

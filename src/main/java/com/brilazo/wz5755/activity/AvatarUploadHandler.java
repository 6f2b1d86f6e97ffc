/*
 * Handles the reply to the avatar upload started from the crop screen. Both outcomes first dismiss
 * the progress dialog, then decode a non-empty body as UTF-8. On failure that text is shown as a
 * toast; on success it goes to the activity's handleUploadResponse. A null or empty body in either
 * case shows a generic upload-failed toast.
 */
package com.brilazo.wz5755.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilazo.wz5755.config.Logger;
import com.brilazo.wz5755.util.CommonUtils;

import cz.msebera.android.httpclient.Header;

class AvatarUploadHandler extends AsyncHttpResponseHandler {

	final MyCropImageActivity activity;

	AvatarUploadHandler(MyCropImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		activity.progressDialog.dismiss();
		if (responseBody != null && responseBody.length > 0) {
			String respone = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.logTag, " error tree this is respone:" + respone);
			Toast.makeText(activity.context, respone, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(activity.context, "头像上传失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.progressDialog.dismiss();
		if (responseBody != null && responseBody.length > 0) {
			String respone = CommonUtils.bytesToUtf8(responseBody);
			Logger.log(activity.logTag, "tree this is respone:" + respone);
			activity.handleUploadResponse(respone);
		} else {
			Toast.makeText(activity.context, "头像上传失败", Toast.LENGTH_SHORT)
					.show();
		}
	}
}

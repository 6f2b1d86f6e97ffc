/*
 * Saves the cropped region to the output file off the main thread, then uploads that file as the
 * avatar on success or shows a toast on failure. The activity's isCropping flag is raised in the
 * constructor and cleared in onPostExecute, so it covers the whole task.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.Logger;

class CropImageTask extends AsyncTask<Void, Integer, Boolean> {

	final MyCropImageActivity activity;
	Intent resultIntent;

	CropImageTask(MyCropImageActivity activity) {
		super();
		this.activity = activity;
		activity.isCropping = true;
		resultIntent = new Intent();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isOk = activity.cropView.saveCroppedImage(activity.outFilePath);
		// Records the source path, not the cropped output path, together with the success flag.
		resultIntent.putExtra("img_path", activity.sourceFilePath);
		resultIntent.putExtra("isok", isOk);
		return isOk;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			Logger.log(activity.logTag, "tree this is crop success");
			activity.uploadAvatar(activity.outFilePath);
		} else {
			Toast.makeText(activity.context,
					activity.getString(R.string.toast_load_image_faild),
					Toast.LENGTH_SHORT).show();
			Logger.log(activity.logTag, "tree this is crop faild");
		}
		activity.isCropping = false;
	}

}

/*
 * Connects taps in the article web view to the native side. The page calls openImage through the
 * JavaScript interface, and this opens the thumbnail screen with every image source of the current
 * article.
 */
package com.brilazo.wz5755.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public class ActivityHolder {

	final NewsWebActivity activity;

	public ActivityHolder(NewsWebActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called by the page as wst.openImage(index) when one of its images is tapped; shows the
	 * article's images from that one on.
	 */
	@JavascriptInterface
	public void openImage(int index) {
		// All sources go in _data and the tapped position goes in _index, so the index must match
		// the order of article.images. _isnews is always true from here.
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageInfo info : activity.article.images) {
			paths.add(info.src);
		}
		Intent intent = new Intent(activity, NewsThumbnailActivity.class);
		intent.putExtra("_data", paths);
		intent.putExtra("_index", index);
		intent.putExtra("_isnews", true);
		activity.startActivity(intent);
	}
}

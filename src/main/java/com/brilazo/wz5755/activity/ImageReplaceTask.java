/*
 * Builds an article's HTML for the web view and then fills in its images. First, every image tag
 * string in the HTML is replaced by an img element that has a placeholder source and a class
 * imgaN, and the result is sent as a javascript:addHtml call. Then each image is downloaded to a
 * cache file, or its size is read from a file that already exists, and a replacePic call points
 * imgaN at the local file. Scripts never go to the web view directly: they are sent to the
 * activity handler as message 1, and the scroll restore goes through webView.post.
 */
package com.brilazo.wz5755.activity;

import android.os.Message;
import android.util.Log;

import com.brilazo.wz5755.MyApplication;
import com.brilazo.wz5755.R;
import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.member.CountEntry;
import com.brilazo.wz5755.util.CommonUtils;

import java.io.File;

class ImageReplaceTask implements Runnable {
	final NewsWebActivity activity;
	final String html;

	ImageReplaceTask(NewsWebActivity activity, String html) {
		this.activity = activity;
		this.html = html;
	}

	/**
	 * The value as the inside of a single-quoted JavaScript string in a javascript: URL, which the
	 * web view percent-decodes and strips of tabs and line breaks before it runs the script.
	 */
	private static String escapeForJavascript(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\t", "\\t").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "\\u0025");
	}

	@Override
	public void run() {
		String content = html;
		int len = activity.article.images.size();
		for (int i = 0; i < len; i++) {
			ImageInfo image = activity.article.images.get(i);
			// An image at least 200 wide counts as large: it gets a border, the null.png
			// placeholder, and is scaled to the screen width minus padding on both sides. A
			// smaller image keeps its size, gets a max-width cap and uses no.png.
			String cssClass = (image.width >= 200) ? "border" : "";
			String placeholderSrc = (image.width >= 200) ? "null.png" : "no.png";
			String cssWidth = "";
			String cssHeight = "";
			int imgMaxWidth = 0;
			int imgWidth = 0;
			int imgHeight = 0;
			if (image.width >= 200) {
				imgMaxWidth = activity.context.getResources().getDisplayMetrics().widthPixels;
				int edge = activity.context.getResources().getDimensionPixelOffset(R.dimen.layout_padding);
				imgMaxWidth -= (edge * 2);// 留出两边padding的空间
				// Height is scaled by the same ratio as width, in integer pixels. A 400x300 image
				// on a 1080 px screen with 30 px padding gets width 1020 and height 300*1020/400 =
				// 765. The scaled size is written back into the ImageInfo, so replacePic later
				// uses it.
				imgHeight = image.height * imgMaxWidth / image.width;
				image.width = imgMaxWidth;
				image.height = imgHeight;
				imgWidth = image.width;
				// Only the CSS height is converted to dp; the width and height attributes stay in
				// pixels.
				imgHeight = CommonUtils.pxToDp(activity.context, image.height);
			} else {
				imgWidth = image.width;
				imgHeight = image.height;
				if (imgWidth > 0) {
					cssWidth = ";max-width:" + imgWidth + "px";
				}
			}
			// A height of zero or less becomes auto.
			if (imgHeight > 0) {
				cssHeight = imgHeight + "px";
			} else {
				cssHeight = "auto";
			}
			// replacePic finds this element by the imgaN class, so the index i must match the j of
			// the download loop.
			String imgTag = "imga" + i;
			String imgElement = "<img class=\"" + imgTag + " " + cssClass + "\" align=\"center\" " + "width=\""
					+ imgWidth + "\" height=\"" + image.height + "\" src=\"" + placeholderSrc + "\" " + "style=\"height:"
					+ cssHeight + cssWidth + ";\"/>";
			// Every occurrence of the tag string is replaced. If two images share a tag, the first
			// iteration takes all occurrences.
			content = content.replace(image.tag, imgElement);
		}
		// If the article is gone, the activity is destroyed or there is no web view, neither the
		// HTML nor any download is sent.
		if (activity.article != null && !activity.destroyed && activity.webView != null) {
			String addHtmlJS = "javascript:addHtml('" + escapeForJavascript(content) + "')";
			Message msg = Message.obtain(activity.handler, 1, -1, -1, addHtmlJS);
			activity.handler.sendMessage(msg);
			// A stored count for this news id is used as a vertical scroll offset, applied through
			// webView.post, and forceSave is set.
			CountEntry entry = MyApplication.getInstance().findMember(activity.newsInfo.id);
			if (entry != null) {
				final int scrollY = entry.count;
				activity.webView.post(new Runnable() {
					@Override
					public void run() {
						activity.webView.scrollTo(0, scrollY);
					}
				});
				activity.forceSave = true;
			}
			if (activity.article != null && activity.article.images != null) {
				int size = activity.article.images.size();
				for (int j = 0; j < size; j++) {
					ImageInfo imageInfo = activity.article.images.get(j);
					String imgTag = "imga" + j;
					String originalName = CommonUtils.getFileName(imageInfo.src);
					String fixedFileName = originalName;
					// A ? in the file name is replaced by the current time in milliseconds. Such
					// names therefore differ on every run and are never found as existing files.
					if (originalName.contains("?")) {
						fixedFileName = originalName.replace("?", (System.currentTimeMillis()) + "");
					}
					File file = new File(HttpUtil.imageDirPath + fixedFileName + "_temp");
					file.getParentFile().mkdirs();
					// Stays all zeros if the file already exists or the download throws. After a
					// download, entries 1 and 2 give width and height, used only where the
					// ImageInfo value is zero. Entry 0 is only logged.
					int[] downloadResult = new int[3];
					int replaceW = imageInfo.width;
					int replaceH = imageInfo.height;
					try {
						if (!file.exists()) {
							downloadResult = HttpUtil.downloadImage(activity.context, imageInfo.src, file);
							if (replaceW == 0) {
								replaceW = downloadResult[1];
							}
							if (replaceH == 0) {
								replaceH = downloadResult[2];
							}
							Log.e(activity.tag, "tree this img h:" + replaceH + " w:" + replaceW);
						} else {
							int[] fileSize = HttpUtil.getImageSize(file.getAbsolutePath());
							if (replaceW == 0) {
								replaceW = fileSize[0];
							}
							if (replaceH == 0) {
								replaceH = fileSize[1];
							}
							Log.e(activity.tag, "tree this img h:" + replaceH + " w:" + replaceW);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(activity.tag, "tree this is toExcept:" + e.toString());
					}
					Log.e(activity.tag, "tree this is 图片下载是否成功:" + downloadResult[0] + " file.exists:" + file.exists() + " "
							+ file.getName());
					if (file.exists()) {
						String filePath = file.getAbsolutePath();
						String replaceJs = "";
						// A known size from the ImageInfo is used. The measured size is used only
						// when either dimension is zero.
						if (imageInfo.width == 0 || imageInfo.height == 0) {
							replaceJs = "javascript:replacePic('" + imgTag + "','" + escapeForJavascript(filePath) + "'," + replaceW + ","
									+ replaceH + ")";
						} else {
							replaceJs = "javascript:replacePic('" + imgTag + "','" + escapeForJavascript(filePath) + "'," + imageInfo.width + ","
									+ imageInfo.height + ")";
						}
						Message replace = Message.obtain(activity.handler, 1, -1, -1, replaceJs);
						activity.handler.sendMessage(replace);
					}
					// The web view is refreshed once, after the last image, whether or not that
					// image's file exists.
					if (activity.article != null && j == activity.article.images.size() - 1) {
						activity.refreshWebView();
					}
					// If the article was cleared during a download, the loop stops here.
					if (activity.article == null) {
						Log.e(activity.tag, "tree this is 发生空指针");
						return;
					}
				}
			}
		}
	}
}

/*
 * Web view callbacks for the article page. When the page first finishes, image loading is turned
 * on and the article request starts. Every link is handled natively and returns true, so none
 * loads in this view.
 */
package com.brilazo.wz5755.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilazo.wz5755.config.HttpUtil;
import com.brilazo.wz5755.member.NewsInfo;

class NewsWebViewClient extends WebViewClient {
	final NewsWebActivity activity;
	NewsWebViewClient(NewsWebActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!activity.webView.getSettings().getLoadsImagesAutomatically()) {
			activity.webView.getSettings().setLoadsImagesAutomatically(true);
		}
		// webFinished is set after the call, so the article request is made only on the first page
		// finish.
		if (!activity.webFinished) {
			Log.e(activity.tag, "tree this is mInfo==null:"+(activity.newsInfo == null));
			activity.loadArticle(activity.newsInfo.id);
			activity.webFinished = true;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("youba_news://")) {
			String template = HttpUtil.articleDetailUrl;
			String articleId = url.substring(url.lastIndexOf("youba_news://"));
			articleId = articleId.replace("youba_news://", "");
			String articleUrl = String.format(template, articleId);
			NewsInfo info = new NewsInfo();
			info.url = articleUrl;
			info.id = articleId;
			NewsWebActivity.start(activity.context, info);
		} else if (url.contains("youku.com")) {
		} else {
			WebViewActivity.start(activity, url, "");
		}
		return true;
	}
}

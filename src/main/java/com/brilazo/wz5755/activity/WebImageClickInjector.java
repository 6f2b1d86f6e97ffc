/*
 * Runs JavaScript in the activity's WebView through a javascript: URL, so it reaches only the
 * images already in the page. The inner function captures each index, so each image's handler
 * passes its own position instead of the final loop count.
 */
package com.brilazo.wz5755.activity;

class WebImageClickInjector implements Runnable {

	final NewsWebActivity activity;

	WebImageClickInjector(NewsWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// 为页面中每张图片注册点击事件,回调 wst.openImage
		String javascript = "javascript:"
				+ "(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0,len=objs.length;i<len;i++)  {"
				+ "(function(j){"
				+ "objs[j].onclick=function()  {"
				+ "javascript:wst.openImage(j);  "
				+ "}"
				+ "})(i);"
				+ "}"
				+ "})()";
		activity.webView.loadUrl(javascript);
	}
}

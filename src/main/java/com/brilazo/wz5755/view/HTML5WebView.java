/*
 * Wraps a WebView in a FrameLayout together with a hidden container for full-screen video.
 * Html5ChromeClient swaps the page and the container in onShowCustomView and onHideCustomView,
 * keeping the shown view and its callback in fields. It forwards only loading progress to a client
 * set through setWebChromeClient. isFullscreen and exitFullscreen read and drive that same state.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebView with JavaScript and DOM storage on, able to show a page's video full screen. It sits in
 * its own FrameLayout (getLayout()), which callers add to their screen; a full-screen video is
 * shown in that layout in place of the page, and the FullScreenListener is told.
 */
public class HTML5WebView extends WebView {

	private FrameLayout layout;
	private FrameLayout customViewContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FullScreenListener html5Interface;
	private Html5ChromeClient html5ChromeClient;
	private WebChromeClient chromeClient;

	public HTML5WebView(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		layout = new FrameLayout(context);
		// The WebView gets its parent here, so callers add getLayout() to their screen; adding the
		// WebView itself would fail because a view can have only one parent.
		layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		customViewContainer = new FrameLayout(context);
		customViewContainer.setVisibility(View.GONE);
		// Because it is added after the WebView, the container is drawn above it when visible.
		layout.addView(customViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		html5ChromeClient = new Html5ChromeClient();
		// super is called because the overridden setWebChromeClient only stores a client to
		// forward to.
		super.setWebChromeClient(html5ChromeClient);
	}

	public View getLayout() {
		return layout;
	}

	public void setScrollVisible(boolean visible) {
		setVerticalScrollBarEnabled(visible);
		setHorizontalScrollBarEnabled(visible);
	}

	/**
	 * Must be set before any video goes full screen, since the chrome client calls the listener
	 * without a null check.
	 */
	public void setHtml5Interface(FullScreenListener listener) {
		this.html5Interface = listener;
	}

	/**
	 * The full-screen client stays in place; the given client still gets the loading progress.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		this.chromeClient = client;
	}

	public boolean isFullscreen() {
		return customView != null;
	}

	public void exitFullscreen() {
		// Does nothing when no video is full screen, because onHideCustomView returns early.
		html5ChromeClient.onHideCustomView();
	}

	public void pauseWebView() {
		onPause();
	}

	public void resumeWebView() {
		onResume();
	}

	private class Html5ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second full-screen request while one is showing is turned down at once by telling
			// its callback the view is hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			customViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			customViewContainer.setVisibility(View.VISIBLE);
			setVisibility(View.GONE);
			html5Interface.hideActionBar();
			html5Interface.onLandscape();
		}

		@Override
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}
			setVisibility(View.VISIBLE);
			customViewContainer.removeView(customView);
			customViewContainer.setVisibility(View.GONE);
			customView = null;
			customViewCallback.onCustomViewHidden();
			html5Interface.showActionBar();
			html5Interface.onPortrait();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (chromeClient != null) {
				chromeClient.onProgressChanged(view, newProgress);
			}
		}
	}
}

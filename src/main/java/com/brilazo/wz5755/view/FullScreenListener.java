/*
 * Every callback defaults to doing nothing, so HTML5WebView can call all four without checking
 * which ones an implementer overrides.
 */
package com.brilazo.wz5755.view;

/**
 * Told by HTML5WebView when a page's video enters or leaves full screen. Entering calls
 * hideActionBar and onLandscape, leaving calls showActionBar and onPortrait; an implementer
 * overrides the pair it needs.
 */
public interface FullScreenListener {
	default void showActionBar() {
	}

	default void hideActionBar() {
	}

	default void onPortrait() {
	}

	default void onLandscape() {
	}
}

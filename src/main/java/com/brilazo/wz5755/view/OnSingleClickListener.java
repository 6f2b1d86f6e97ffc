/*
 * One callback with no arguments, fired from TouchImageView's confirmed single tap.
 */
package com.brilazo.wz5755.view;

/**
 * A tap on a TouchImageView that was not part of a double tap.
 */
public interface OnSingleClickListener {
	void onSingleClick();
}

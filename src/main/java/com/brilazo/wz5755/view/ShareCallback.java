/*
 * One callback receiving the chosen destination as an int code.
 */
package com.brilazo.wz5755.view;

/**
 * Gets the choice made in ShareDialog: 0 for WeChat friends, 1 for Moments.
 */
public interface ShareCallback {
	void shareTo(int destination);
}

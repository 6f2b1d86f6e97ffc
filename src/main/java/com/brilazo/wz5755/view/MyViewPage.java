/*
 * Wraps ViewPager's touch interception so that an IllegalArgumentException thrown there is
 * swallowed.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch on a page can make ViewPager's own touch handling throw
 * "pointerIndex out of range", which is dropped here.
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child, so the pinch carries on.
			return false;
		}
	}
}

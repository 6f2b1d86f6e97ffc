/*
 * Collects a colour and a thickness through chained setters; build then turns them into a
 * DividerItemDecoration for vertical lists.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;

/**
 * Builds a divider of one colour and thickness (in pixels) below each row of a vertical list.
 */
public class ListDividerBuilder {

	private final Context context;
	private int color;
	/**
	 * Colour 0 is fully transparent in ARGB, so without color() the divider is invisible; size
	 * defaults to 1px.
	 */
	private int size = 1;

	public ListDividerBuilder(Context context) {
		this.context = context;
	}

	public ListDividerBuilder color(int color) {
		this.color = color;
		return this;
	}

	public ListDividerBuilder size(int size) {
		this.size = size;
		return this;
	}

	public RecyclerView.ItemDecoration build() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Only the height matters: the vertical decoration uses the divider's intrinsic height,
		// and the line spans the row's width.
		drawable.setSize(0, size);
		DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
		decoration.setDrawable(drawable);
		return decoration;
	}
}

/*
 * Holds the paints, colours and measured sizes that CalendarView draws with; calculateSize derives
 * every size from the view's current dimensions and density.
 */
package com.brilazo.wz5755.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Sizes, paints and colours of CalendarView. The view is square: a week header row and six rows
 * of days, each one seventh of the height.
 */
class CalendarStyle {

	private final CalendarView view;

	float density;
	float width, height;
	float weekTop, weekHeight;
	float cellWidth, cellHeight;
	float borderWidth;
	Path borderPath;

	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint moneyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint signCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Must differ from each other and from Color.WHITE, which marks a signed day.
	int textColor = Color.parseColor("#333333");
	int todayColor = Color.parseColor("#e24548");
	int otherMonthColor = Color.parseColor("#cccccc");

	/**
	 * Week labels start with Sunday.
	 */
	String[] weekText = {"日", "一", "二", "三", "四", "五", "六"};

	CalendarStyle(CalendarView view) {
		this.view = view;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#e0e0e0"));
		weekPaint.setColor(Color.parseColor("#999999"));
		signCirclePaint.setColor(Color.parseColor("#4cb050"));
	}

	/**
	 * Must run after layout and after density is set. With a width of 700 and density 2, cellWidth
	 * is 100, the border is 2px, and date, money and week text are 30, 20 and 28px; a density of 0
	 * makes all of them 0.
	 */
	void calculateSize() {
		width = view.getWidth();
		height = view.getHeight();
		cellWidth = width / 7;
		cellHeight = height / 7;
		weekTop = 0;
		weekHeight = cellHeight;
		borderWidth = density;
		borderPaint.setStrokeWidth(borderWidth);
		datePaint.setTextSize(15 * density);
		moneyPaint.setTextSize(10 * density);
		weekPaint.setTextSize(14 * density);
		// The grid path is built last, after all the sizes above are set.
		borderPath = view.buildGridPath();
	}
}

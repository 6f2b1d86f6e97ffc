/*
 * Draws a translucent mask over the whole view with a centred circular hole 200 dp across, then
 * outlines the hole with a 1 dp ring in a resource colour. Sizes come from setViewSize rather than
 * from layout. It must run before the first draw, because circleRect stays null until updateRects
 * creates it.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brilazo.wz5755.R;
import com.brilazo.wz5755.util.CommonUtils;

public class MyCoverView extends View {

	private int viewWidth, viewHeight;

	private Rect boundsRect = new Rect(), circleRect = null;
	private Paint maskPaint = new Paint(), clearPaint = new Paint();
	/**
	 * ARGB black with alpha 0x99, so content under the mask stays partly visible.
	 */
	int maskColor = 0x99000000;

	public MyCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * Centres the hole. Example: if 200 dp comes to 600 px in a 1080-px-wide view, startLeft =
	 * (1080-600)/2 = 240.
	 */
	private void updateRects() {
		int circleSize = CommonUtils.dpToPx(getContext(), 200);

		int startLeft = (viewWidth - circleSize) / 2;
		int startTop = (viewHeight - circleSize) / 2;

		boundsRect.set(0, 0, viewWidth, viewHeight);

		circleRect = new Rect(startLeft, startTop, startLeft + circleSize, startTop
				+ circleSize);

		maskPaint.setColor(maskColor);

		clearPaint.setColor(Color.TRANSPARENT);
		Log.e("tag", "tree this is width:" + boundsRect.width() + " w2:"
				+ circleRect.width());

	}

	/**
	 * The ring's radius is half the hole width, so it traces the hole's edge.
	 */
	private void drawRing(Canvas canvas, float x, float y) {
		// 画外边的圈圈
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.home_new_title_green));

		paint.setAntiAlias(true); // 消除锯齿

		CommonUtils.dpToPx(getContext(), 1);

		float r = circleRect.width() / 2;

		paint.setStrokeWidth(CommonUtils.dpToPx(
				getContext(), 1));
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawCircle(x, y, r, paint);

	}

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;

		updateRects();

	}

	/**
	 * The difference clip keeps the mask out of the circle. save and restore limit that clip to
	 * the mask, so the ring can still be drawn over the hole's edge.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 挖掉中间的圆形区域后绘制遮罩，再画外圈
		super.onDraw(canvas);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		canvas.save();

		Path circlePath = new Path();
		float x = (circleRect.left + circleRect.right) / 2;
		float y = (circleRect.top + circleRect.bottom) / 2;

		circlePath.addCircle(x, y, circleRect.width() / 2, Path.Direction.CCW);
		canvas.clipPath(circlePath, Region.Op.DIFFERENCE);

		canvas.drawRect(boundsRect, maskPaint);

		canvas.restore();

		drawRing(canvas, x, y);

		Log.e("MyFramentLayout", "tree this is onDraw");

	}

}

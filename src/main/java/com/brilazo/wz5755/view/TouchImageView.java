/*
 * Keeps the picture's placement in one Matrix that every gesture edits and setImageMatrix applies.
 * resetZoom fits the picture and fixes baseScale and minScale. zoomBy and drags change the matrix,
 * and keepInBounds then pulls the picture back into bounds(). Subclasses change this behaviour by
 * overriding bounds and minScale.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed by pinch or double tap and moved by dragging. The picture
 * starts fitted into the view; a single tap goes to the OnSingleClickListener.
 */
public class TouchImageView extends ImageView {

	/**
	 * Package-private so that MyCropImageView can draw with the same transform the view shows.
	 */
	final Matrix matrix = new Matrix();
	private final RectF viewRect = new RectF();
	/**
	 * The fitted starting scale; zoom is capped at four times this value.
	 */
	private float baseScale = 1f;
	private float minScale = 1f;
	private OnSingleClickListener singleClickListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		TouchListener listener = new TouchListener();
		scaleDetector = new ScaleGestureDetector(context, listener);
		gestureDetector = new GestureDetector(context, listener);
	}

	public void setOnSingleOnClick(OnSingleClickListener listener) {
		this.singleClickListener = listener;
	}

	public boolean isZoomed() {
		return getScale() > baseScale;
	}

	/**
	 * Puts the picture back to its starting size, centred in the view.
	 */
	public void resetZoom() {
		Drawable d = getDrawable();
		// Skipped before layout or for pictures without a size, which leaves the previous matrix
		// in place; it runs again from onSizeChanged.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		minScale = minScale(dw, dh);
		// A 500x500 picture in a 1000x800 view fits at min(2, 1.6) = 1.6, becomes 800x800, and is
		// shifted 100px right to centre it.
		baseScale = Math.max(minScale, Math.min(getWidth() / dw, getHeight() / dh));
		matrix.setScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * The area the picture is kept in: centred there while smaller, covering it while larger.
	 */
	RectF bounds() {
		viewRect.set(0, 0, getWidth(), getHeight());
		return viewRect;
	}

	/**
	 * The smallest scale the picture may be zoomed out to: here, fitted into the view.
	 */
	float minScale(float dw, float dh) {
		return Math.min(getWidth() / dw, getHeight() / dh);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// The X scale alone stands for the zoom, because every scaling here is uniform.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// At scale 1.6 a double tap asks for 3.2, which lies within the range 1.6 to 6.4;
		// postScale by the ratio keeps the focus point still.
		float target = Math.max(minScale, Math.min(scale * factor, baseScale * 4));
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		keepInBounds();
	}

	private void keepInBounds() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		RectF b = bounds();
		// A picture smaller than the bounds is centred; a larger one has any gap at an edge
		// closed, so a left edge at 30 with bounds left at 0 gives dx = -30.
		float dx = r.width() <= b.width() ? b.centerX() - r.centerX()
				: r.left > b.left ? b.left - r.left : r.right < b.right ? b.right - r.right : 0;
		float dy = r.height() <= b.height() ? b.centerY() - r.centerY()
				: r.top > b.top ? b.top - r.top : r.bottom < b.bottom ? b.bottom - r.bottom : 0;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * While zoomed, a drag that can still move the picture stays with this view instead of turning
	 * the pager's page.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isZoomed() || getDrawable() == null) {
			return false;
		}
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(r);
		// A negative direction asks about moving left, which is possible while the picture's left
		// edge lies left of the bounds.
		return direction < 0 ? r.left < bounds().left : r.right > bounds().right;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Every event goes to both detectors, and returning true keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	private class TouchListener extends GestureDetector.SimpleOnGestureListener
			implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (singleClickListener != null) {
				singleClickListener.onSingleClick();
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isZoomed()) {
				resetZoom();
			} else {
				zoomBy(2, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX and distanceY are the previous position minus the current one, hence the
			// negation.
			matrix.postTranslate(-distanceX, -distanceY);
			keepInBounds();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true lets the detector go on to report scale changes.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}

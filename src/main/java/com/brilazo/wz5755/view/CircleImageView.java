/*
 * Draws its image clipped to a circle through a BitmapShader, or one of the other styles chosen by
 * circleType. Every image setter turns the image into a Bitmap and calls setupShader. setupShader
 * sizes the circle and border from the current view size, and updateShaderMatrix fits the bitmap
 * center-crop style; onSizeChanged runs this again. Setup calls that arrive before init has run,
 * such as from the superclass constructor, are deferred through pendingSetup. The scale type is
 * fixed to CENTER_CROP.
 */
package com.brilazo.wz5755.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆头像。
 * 也可以使用镂空方式剪切成圆，这个可以调用setCircleType() 并传入2
 * 也可以在圆外面加个圈圈，setBorderWidth()
 */
public class CircleImageView extends ImageView {

	private final static ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * 图片类型：0为长方形，1为圆形，2为中空的圆,3内空的圆
	 */
	private int circleType = 1;

	/**
	 * imageRect is the area inside the border where the bitmap is fitted; borderRect covers the
	 * whole view.
	 */
	private final RectF imageRect = new RectF();
	private final RectF borderRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	protected final Paint imagePaint = new Paint();
	protected final Paint borderPaint = new Paint();
	protected int borderColor = Color.BLACK;
	protected int borderWidth = 0;

	private Bitmap sourceBitmap;
	private BitmapShader bitmapShader;

	private int bitmapWidth;
	private int bitmapHeight;

	protected float circleRadius;
	protected float borderRadius;

	/**
	 * setupReady is false until init runs; pendingSetup records a setupShader call made before
	 * then.
	 */
	private boolean setupReady;
	private boolean pendingSetup;

	// 中空的圆
	Paint coverPaint;
	/**
	 * 0 counts as unset, and onDraw replaces it with a fully transparent colour.
	 */
	int coverColor = 0;

	public CircleImageView(Context context) {
		super(context);
		init();
		
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Unlike the one-argument constructor, this one resets the border colour to transparent
	 * instead of the black default.
	 */
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.borderWidth = 0;
		borderColor = Color.TRANSPARENT;
		init();
	}

	/**
	 * A BitmapDrawable returns its own bitmap. A ColorDrawable is rendered into 1x1, and other
	 * drawables at their intrinsic size, 1 px on a side that has none (a shape without a size
	 * reports -1). Running out of memory yields null, which leaves the previous shader in place.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		Bitmap bitmap = null;
		try {
			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
						Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Runs after the superclass constructor, then replays any setup that was deferred.
	 */
	private void init() {
		super.setScaleType(DEFAULT_SCALE_TYPE);
		setupReady = true;

		if (pendingSetup) {
			setupShader();
			pendingSetup = false;
		}
	}

	/**
	 * Example: a 200×100 view with borderWidth 4 gives borderRadius = min(96/2, 196/2) = 48.
	 * imageRect is (4, 4, 196, 96), 192×92, so circleRadius is 46.
	 */
	private void setupShader() {
		if (!setupReady) {
			pendingSetup = true;
			return;
		}

		if (sourceBitmap == null) {
			return;
		}

		bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(bitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = sourceBitmap.getHeight();
		bitmapWidth = sourceBitmap.getWidth();

		// This uses the current size, so before layout the radii are 0 until onSizeChanged calls
		// this again.
		borderRect.set(0, 0, getWidth(), getHeight());
		
		borderRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);

		imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
		
		//获取图片的最小边的一半，作为圆形的半径
		circleRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);

		updateShaderMatrix();
		invalidate();
	}

	/**
	 * Scales so the bitmap covers imageRect and centres the overflow. Example: a 400×200 bitmap in
	 * a 100×100 rect gives 400*100 > 100*200, so scale = 0.5 and the scaled width is 200. dx = -50
	 * shifts it left so its middle shows. The translation is cast to int and offset by
	 * borderWidth.
	 */
	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
		bitmapShader.setLocalMatrix(shaderMatrix);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	/**
	 * Type 3 clips with the inverse-filled circle before the ImageView draws. Type 0 is a plain
	 * ImageView draw. Type 2 draws normally, then paints everything outside the circle in
	 * coverColor. Type 1 draws only the shader circle, plus a border ring when borderWidth is
	 * non-zero.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (circleType == 3) {
			Path tempPath = new Path();
			tempPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
			// 抠的圆大小要和内圆的一致
			tempPath.addCircle(getWidth() / 2, getHeight() / 2, circleRadius,
					Path.Direction.CCW);
			canvas.clipPath(tempPath, Region.Op.DIFFERENCE);
		}

		if (circleType != 1) {
			super.onDraw(canvas);
		}
		if (circleType == 2) {
			if (coverPaint == null) {
				coverPaint = new Paint();
			}
			if (coverColor == 0) {
				coverColor = Color.parseColor("#00000000");
			}
			coverPaint.setColor(coverColor);
			Path tempPath = new Path();
			tempPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
			tempPath.addCircle(getWidth() / 2, getHeight() / 2, circleRadius,
					Path.Direction.CCW);

			// Clears no flags and sets anti-aliasing for every later draw on this canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(coverColor);
			canvas.drawPath(tempPath, paint);
		} else if (circleType == 1 && getDrawable() != null) {
			// A ColorDrawable is drawn fully transparent.
			if (getDrawable() instanceof ColorDrawable) {
				
				Paint paint = new Paint();
				paint.setColor(Color.TRANSPARENT);
				
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
						paint);
			} else {
				
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
						imagePaint);
				if (borderWidth != 0) {
					canvas.drawCircle(getWidth() / 2, getHeight() / 2,
							borderRadius, borderPaint);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupShader();
	}

	/**
	 * Only the colour changes, so the geometry is kept and a repaint is enough.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	/**
	 * Width changes both radii and the bitmap offset, so the full setup runs again.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		setupShader();
	}

	/**
	 * No repaint is requested, so the new type shows on the next draw.
	 */
	public void setCircleType(int circleType) {
		this.circleType = circleType;
	}

	public void setCoverCircleColor(int color) {
		this.coverColor = color;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		sourceBitmap = bm;
		setupShader();
	}

	/**
	 * Converted with toBitmap, so a failed conversion leaves the previous shader active.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		sourceBitmap = toBitmap(drawable);
		setupShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		sourceBitmap = toBitmap(getDrawable());
		setupShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		sourceBitmap = toBitmap(getDrawable());
		setupShader();
	}

	/**
	 * Only CENTER_CROP is accepted. It is not forwarded, because init has already set it on the
	 * superclass.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}

}

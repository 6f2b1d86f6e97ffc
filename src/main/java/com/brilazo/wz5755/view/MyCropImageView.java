/*
 * Turns TouchImageView into a cropper by replacing its bounds and zoom floor with a centred 200dp
 * square, then renders that square to a JPEG.
 */
package com.brilazo.wz5755.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brilazo.wz5755.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop view under MyCoverView: the picture can be moved and zoomed but always covers the 200dp
 * square in the centre, and saveCroppedImage writes what lies in that square.
 */
public class MyCropImageView extends TouchImageView {

	private final RectF cropRect = new RectF();

	public MyCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Places the 200dp crop square in the centre of a view of this size, as MyCoverView does.
	 */
	public void setViewSize(int width, int height) {
		int size = CommonUtils.dpToPx(getContext(), 200);
		// Uses integer halves: a 1080x1920 view at density 3 gives a 600px square from (240,660)
		// to (840,1260). resetZoom then recomputes the zoom floor for that square.
		cropRect.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
		resetZoom();
	}

	@Override
	RectF bounds() {
		return cropRect;
	}

	@Override
	float minScale(float dw, float dh) {
		// The larger ratio makes the picture cover the square: a 1200x800 picture on a 600px
		// square gets max(0.5, 0.75) = 0.75, which is 900x600.
		return Math.max(cropRect.width() / dw, cropRect.height() / dh);
	}

	/**
	 * Writes the part of the picture inside the crop square to outPath as JPEG.
	 */
	public boolean saveCroppedImage(String outPath) {
		Bitmap bitmap = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the square's corner first and then applying the view matrix maps the square
		// onto the bitmap's origin.
		canvas.translate(-cropRect.left, -cropRect.top);
		canvas.concat(matrix);
		getDrawable().draw(canvas);
		try (FileOutputStream out = new FileOutputStream(outPath)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The bitmap is recycled whether writing succeeded or not.
			bitmap.recycle();
		}
	}
}

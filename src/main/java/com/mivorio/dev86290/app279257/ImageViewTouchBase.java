package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view shown through a matrix that can be zoomed and panned, with its animations
 * (ZoomAnimation, CenterAnimation) run on its handler.
 */
class ImageViewTouchBase extends ImageView {

	/**
	 * Bound to the thread that builds the view, where the animations then run.
	 */
	final Handler handler = new Handler();
	final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private float maxZoom = 3.0F;

	ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type draws through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	float getScale() {
		matrix.getValues(values);
		// Reads the X scale only, which assumes equal scaling on both axes.
		return values[Matrix.MSCALE_X];
	}

	float getMaxZoom() {
		return maxZoom;
	}

	void zoomTo(float scale, float centerX, float centerY) {
		// postScale multiplies, so the step is a ratio. At scale 2 going to 3, delta is 1.5.
		float delta = scale / getScale();
		matrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(matrix);
	}

	void panBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * The move (left, top) that centers the image where it is smaller than the view, or closes a
	 * gap at an edge where it is larger.
	 */
	RectF getCenter() {
		RectF center = new RectF();
		// With no drawable there is nothing to move.
		if (getDrawable() == null) {
			return center;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		center.left = offset(rect.left, rect.right, getWidth());
		center.top = offset(rect.top, rect.bottom, getHeight());
		return center;
	}

	private static float offset(float start, float end, int size) {
		if (end - start < size) {
			// Smaller than the view, the image is centered. For example, 200 wide at left 50 in a
			// 400 view moves by (400-200)/2-50 = 50.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			// Larger than the view, a gap at the start pulls the image back and a gap at the end
			// pushes it forward.
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0.0F;
	}

	/**
	 * Shows image with transform, then centers it, animated or at once.
	 */
	void setImageState(Bitmap image, Matrix transform, boolean animate) {
		setImageBitmap(image);
		// The matrix is set before getCenter, which measures the image through it.
		matrix.set(transform);
		setImageMatrix(matrix);
		RectF center = getCenter();
		if (animate) {
			handler.post(new CenterAnimation(this, System.currentTimeMillis(), center.left, center.top));
		} else {
			panBy(center.left, center.top);
		}
	}
}

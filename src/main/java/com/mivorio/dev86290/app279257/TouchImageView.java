package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Extension of ImageView that can be zoomed and panned. Uses a matrix to
 * represent the image and perform all transformations.
 */
public class TouchImageView extends ImageView {

	Matrix matrix = new Matrix();

	int mode = 0;

	// Remember some things for zooming
	PointF last = new PointF();
	PointF start = new PointF();
	float minZoom = 1f, maxZoom = 3f;
	float[] values;

	float drawnWidth, drawnHeight;
	float imageWidth, imageHeight;

	float viewWidth, viewHeight, offsetX, offsetY;
	float maxTransX, maxTransY;

	float currentZoom = 1f;
	ScaleGestureDetector scaleDetector;
	Context context;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new TouchScaleListener(this));
		// Replaced by the fitting scale in onMeasure.
		matrix.setTranslate(1f, 1f);
		values = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new TouchListener(this));
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		matrix.getValues(values);

		float transX = Math.abs(values[Matrix.MTRANS_X]);
		// Width of the image on screen at the current zoom, rounded to whole pixels.
		float scaledWidth = Math.round(drawnWidth * currentZoom);

		if (scaledWidth < viewWidth) {
			// Image is not wider than view, so it can't be scrolled.
			return false;
		}
		// With direction -1 (left) this holds only when the image is already at its left edge.
		if (transX + direction <= 0.0f) {
			// Image is scrolled all the way to the left, so it can't be scrolled further left.
			return false;
		}
		if (transX + viewWidth + direction >= scaledWidth) {
			// Image is scrolled all the way to the right, so it can't be scrolled further right.
			return false;
		}
		return true;
	}

	/**
	 * Fits the image into the view keeping its aspect ratio and centers it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Fits the image by the tighter side. For example, a 1000x500 image in a 500x500 view
		// gives ratio 0.5: it is drawn 500x250 with offsetX 0 and offsetY 125.
		float ratio = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
		matrix.setScale(ratio, ratio);
		setImageMatrix(matrix);
		// Each measure resets the zoom to 1, so any zoom and pan the user made is dropped.
		currentZoom = 1f;
		offsetY = viewHeight - (ratio * imageHeight);
		offsetX = viewWidth - (ratio * imageWidth);
		offsetY /= 2;
		offsetX /= 2;

		matrix.postTranslate(offsetX, offsetY);

		drawnWidth = viewWidth - (2 * offsetX);
		drawnHeight = viewHeight - (2 * offsetY);

		// At zoom 1 this becomes -2 * offsetX, which is 0 when the image fills the width.
		maxTransX = (viewWidth * currentZoom) - viewWidth - (2 * offsetX)
				* currentZoom;
		maxTransY = (viewHeight * currentZoom) - viewHeight - (2 * offsetY)
				* currentZoom;
		setImageMatrix(matrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
		}
	}

	public void setMaxZoom(float zoom) {
		maxZoom = zoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
			if (bmpDrawable.getBitmap() != null) {
				imageWidth = bmpDrawable.getBitmap().getWidth();
				imageHeight = bmpDrawable.getBitmap().getHeight();
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		// Sets maxZoom to 0.1 for images loaded by resource ID.
		setMaxZoom(.1f);
		super.setImageResource(resId);
		// Take the image size from the new drawable.
		setImageDrawable(getDrawable());
	}
}

/*
 * Each touch event goes to the scale detector first and reaches the tap and scroll detector only
 * while no pinch is in progress, so a pinch is not also read as a scroll; lifting the finger
 * clears the pinch flags for the next gesture. Zooms are animated by posting a ZoomAnimation to
 * the base view's handler.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageViewTouchBase driven by touch: GestureListener for taps, scrolls and flings, pinches
 * through ScaleListener.
 */
class ImageViewTouch extends ImageViewTouchBase {

	float currentScale = 1.0F;
	boolean scaling = false;
	/** 1 while a pinch zooms. */
	int gestureMode = 0;
	final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		final OnScaleListener scaleListener = new ScaleListener(this, (byte) 0);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return scaleListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			scaling = false;
			gestureMode = 0;
		}
		return true;
	}

	/**
	 * Double the scale, or back to 1 at the maximum.
	 */
	float nextZoomLevel(float scale, float maxZoom) {
		// With maxZoom 3: scale 1 gives 2, scale 2 gives 3 because the doubling is capped, and
		// scale 3 gives 1.
		return scale < maxZoom ? Math.min(maxZoom, scale * 2.0F) : 1.0F;
	}

	void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
		float startScale = getScale();
		// The rate passed is scale change per millisecond, e.g. from 1 to 3 over 300 ms gives
		// 2/300.
		handler.post(new ZoomAnimation(this, durationMs, System.currentTimeMillis(), startScale,
			(scale - startScale) / durationMs, centerX, centerY));
	}

	void flingBy(float dx, float dy) {
		panBy(dx, dy);
	}
}

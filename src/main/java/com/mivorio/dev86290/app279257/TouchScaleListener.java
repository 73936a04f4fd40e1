/*
 * Zooms a TouchImageView around the pinch focus and marks the shared mode as zooming so panning
 * stops.
 */
package com.mivorio.dev86290.app279257;

import android.view.ScaleGestureDetector;

/**
 * Zooms a TouchImageView by a pinch, kept between its minimum and maximum zoom.
 */
final class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	static final int ZOOM = 2;

	final TouchImageView view;

	TouchScaleListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		view.mode = ZOOM;
		return true;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float previousZoom = view.currentZoom;
		view.currentZoom = Math.max(view.minZoom, Math.min(view.maxZoom, previousZoom * detector.getScaleFactor()));
		// Scales by the ratio of clamped to previous zoom: at zoom 3 with maximum 4, a pinch
		// factor of 2 clamps to 4, and the matrix is scaled by 4/3.
		float factor = view.currentZoom / previousZoom;
		view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		return true;
	}
}

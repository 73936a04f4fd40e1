/*
 * Pans a TouchImageView through the mode, last point and matrix it shares with TouchScaleListener.
 * Every event reaches the scale detector first, so a pinch can change mode before the switch reads
 * it.
 */
package com.mivorio.dev86290.app279257;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans a TouchImageView with one finger and hands pinches to its scale detector.
 */
final class TouchListener implements View.OnTouchListener {

	/** TouchImageView.mode: 1 while dragging, 2 while zooming (TouchScaleListener). */
	static final int NONE = 0;
	static final int DRAG = 1;

	final TouchImageView view;

	TouchListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		view.scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				view.last.set(event.getX(), event.getY());
				view.start.set(view.last);
				view.mode = DRAG;
				break;
			case MotionEvent.ACTION_MOVE:
				if (view.mode == DRAG) {
					// Moves by the change since the previous event rather than since start, so
					// each step adds only the new movement.
					view.matrix.postTranslate(event.getX() - view.last.x, event.getY() - view.last.y);
					view.last.set(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				view.mode = NONE;
				break;
			default:
				break;
		}
		view.setImageMatrix(view.matrix);
		view.invalidate();
		return true;
	}
}

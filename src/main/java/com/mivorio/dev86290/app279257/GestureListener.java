package com.mivorio.dev86290.app279257;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * All gestures are ignored during multi-touch or pinch scaling, so a pinch does not also pan the
 * image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ImageViewTouch view;

	GestureListener(ImageViewTouch paramImageViewTouch)
	{
		this.view = paramImageViewTouch;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent paramMotionEvent)
	{
		float f1 = this.view.getScale();
		// Moves to the next zoom level, clamped to the range 0.9 to max zoom, and animates it over
		// 200 ms around the tap point.
		float f2 = this.view.nextZoomLevel(f1, this.view.getMaxZoom());

		float f3 = Math.min(this.view.getMaxZoom(), Math.max(f2, 0.9F));
		this.view.currentScale = f3;
		this.view.animateZoomTo(f3, paramMotionEvent.getX(), paramMotionEvent.getY(), 200.0F);
		this.view.invalidate();
		return super.onDoubleTap(paramMotionEvent);
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		if ((paramMotionEvent1.getPointerCount() > 1) || (paramMotionEvent2.getPointerCount() > 1))
		{
			return false;
		}
		if (this.view.scaleDetector.isInProgress())
		{
			return false;
		}
		// Velocity is scaled down to a fling distance. For example, 900 px/s becomes 300.
		float f1 = paramFloat1 / 3.0F;
		float f2 = paramFloat2 / 3.0F;
		this.view.flingBy(f1, f2);
		this.view.invalidate();
		return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent)
	{
		super.onLongPress(paramMotionEvent);
		// No long press is reported once a pinch has set the scaling flag.
		if (!this.view.scaling)
		{
			this.view.performLongClick();
		}
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		if ((paramMotionEvent1 == null) || (paramMotionEvent2 == null))
		{
			return false;
		}

		if ((paramMotionEvent1.getPointerCount() > 1) || (paramMotionEvent2.getPointerCount() > 1))
		{
			return false;
		}
		if (this.view.scaleDetector.isInProgress())
		{
			return false;
		}
		// At scale 1.0 the event is not consumed and the image is not panned.
		if (this.view.getScale() == 1.0F)
		{
			return false;
		}
		// Distances are the previous position minus the current one, so they are negated to move
		// the image with the finger.
		this.view.panBy(-paramFloat1, -paramFloat2);
		this.view.invalidate();
		return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
	{
		return this.view.performClick() ? true : super.onSingleTapConfirmed(paramMotionEvent);
	}
}

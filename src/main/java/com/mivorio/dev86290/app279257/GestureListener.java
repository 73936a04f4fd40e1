/*
 * Turns gesture-detector events into view actions: double tap zooms, fling and scroll pan, long
 * press and single tap fire click handlers; fling and scroll ignore multi-touch and active
 * pinches.
 */
package com.mivorio.dev86290.app279257;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	final ImageViewTouch view;

	GestureListener(ImageViewTouch view)
	{
		this.view = view;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event)
	{
		float scale = this.view.getScale();
		float nextScale = this.view.nextZoomLevel(scale, this.view.getMaxZoom());

		// The next zoom level is clamped to between 0.9 and the view's maximum zoom; for example,
		// a computed 0.5 becomes 0.9.
		float targetScale = Math.min(this.view.getMaxZoom(), Math.max(nextScale, 0.9F));
		// currentScale is set before the animation starts, so the value that pinch scaling
		// multiplies from is the target and not the scale in mid-animation.
		this.view.currentScale = targetScale;
		this.view.animateZoomTo(targetScale, event.getX(), event.getY(), 200.0F);
		this.view.invalidate();
		return super.onDoubleTap(event);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1))
		{
			return false;
		}
		if (this.view.scaleDetector.isInProgress())
		{
			return false;
		}
		// Velocity is divided by three before flingBy; for example, 3000 px/s horizontally becomes
		// a fling distance of 1000.
		float dx = velocityX / 3.0F;
		float dy = velocityY / 3.0F;
		this.view.flingBy(dx, dy);
		this.view.invalidate();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent event)
	{
		super.onLongPress(event);
		// A long press that happens during a pinch does not trigger the long-click handler.
		if (!this.view.scaling)
		{
			this.view.performLongClick();
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if ((e1 == null) || (e2 == null))
		{
			return false;
		}

		if ((e1.getPointerCount() > 1) || (e2.getPointerCount() > 1))
		{
			return false;
		}
		if (this.view.scaleDetector.isInProgress())
		{
			return false;
		}
		// An image at exactly scale 1.0 does not pan, and the scroll is left to other handlers.
		if (this.view.getScale() == 1.0F)
		{
			return false;
		}
		// GestureDetector reports distance as previous minus current position, so it is negated to
		// move the image with the finger.
		this.view.panBy(-distanceX, -distanceY);
		this.view.invalidate();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event)
	{
		return this.view.performClick() ? true : super.onSingleTapConfirmed(event);
	}
}

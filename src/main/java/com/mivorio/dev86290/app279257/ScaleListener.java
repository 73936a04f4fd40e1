/*
 * Turns pinch-scale factors into zoom steps about the focus point and records the clamped result
 * as the view's current scale.
 */
package com.mivorio.dev86290.app279257;

final class ScaleListener
	implements OnScaleListener
{
	final ImageViewTouch view;

	private ScaleListener(ImageViewTouch view)
	{
		this.view = view;
	}

	ScaleListener(ImageViewTouch view, byte paramByte)
	{
		this(view);
	}

	@Override
	public final boolean onScale(float factor, float focusX, float focusY)
	{
		this.view.scaling = true;
		// The factor multiplies the stored scale; for example, 2.0 at a factor of 1.1 gives 2.2,
		// then the value is clamped to between 0.9 and the maximum zoom.
		float scale = this.view.currentScale * factor;
		float newScale = Math.min(this.view.getMaxZoom(), Math.max(scale, 0.9F));
		this.view.zoomTo(newScale, focusX, focusY);
		this.view.currentScale = Math.min(this.view.getMaxZoom(), Math.max(newScale, 0.9F));
		// Setting scaling and gestureMode lets the other gesture handlers see that a pinch is
		// under way.
		this.view.gestureMode = 1;
		this.view.invalidate();
		return true;
	}
}

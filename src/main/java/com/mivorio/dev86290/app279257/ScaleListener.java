package com.mivorio.dev86290.app279257;

final class ScaleListener
	implements OnScaleListener
{
	final ImageViewTouch view;

	private ScaleListener(ImageViewTouch paramImageViewTouch)
	{
		this.view = paramImageViewTouch;
	}

	ScaleListener(ImageViewTouch paramImageViewTouch, byte paramByte)
	{
		this(paramImageViewTouch);
	}

	/**
	 * Multiplies the current scale by the pinch factor and clamps it to the range 0.9 to max zoom.
	 * The scaling flag it sets also suppresses long presses.
	 */
	@Override
	public final boolean onScale(float paramFloat1, float paramFloat2, float paramFloat3)
	{
		this.view.scaling = true;
		float f1 = this.view.currentScale * paramFloat1;
		float f2 = Math.min(this.view.getMaxZoom(), Math.max(f1, 0.9F));
		this.view.zoomTo(f2, paramFloat2, paramFloat3);
		boolean bool = true;
		this.view.currentScale = Math.min(this.view.getMaxZoom(), Math.max(f2, 0.9F));
		this.view.gestureMode = 1;
		this.view.invalidate();
		return bool;
	}
}

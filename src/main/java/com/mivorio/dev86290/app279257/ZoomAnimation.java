package com.mivorio.dev86290.app279257;

/**
 * Scale grows linearly with scaleDelta per millisecond. For example, going from 1.0 to 2.0 over
 * 200 ms needs a scaleDelta of 0.005.
 */
final class ZoomAnimation
	implements Runnable
{
	final float startScale;
	final float scaleDelta;
	final float centerX;
	final float centerY;
	final long startTime;
	final float durationMs;
	final ImageViewTouchBase view;

	ZoomAnimation(ImageViewTouchBase paramImageViewTouchBase, float paramFloat1, long paramLong, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5)
	{
		this.view = paramImageViewTouchBase;
		this.durationMs = paramFloat1;
		this.startTime = paramLong;
		this.startScale = paramFloat2;
		this.scaleDelta = paramFloat3;
		this.centerX = paramFloat4;
		this.centerY = paramFloat5;
	}

	@Override
	public final void run()
	{
		long l = System.currentTimeMillis();
		// Clamping makes the last frame land at exactly startScale + scaleDelta * durationMs.
		float f1 = Math.min(this.durationMs, l - this.startTime);
		float f2 = this.startScale + this.scaleDelta * f1;
		this.view.zoomTo(f2, this.centerX, this.centerY);
		if (f1 < this.durationMs)
		{
			this.view.handler.post(this);
		}
	}
}

/*
 * Runs one frame of a timed zoom about a fixed center and reposts itself on the view's handler
 * until the duration has passed.
 */
package com.mivorio.dev86290.app279257;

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

	ZoomAnimation(ImageViewTouchBase view, float durationMs, long startTime, float startScale, float scaleDelta, float centerX, float centerY)
	{
		this.view = view;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public final void run()
	{
		long now = System.currentTimeMillis();
		float elapsed = Math.min(this.durationMs, now - this.startTime);
		// scaleDelta is applied per millisecond; for example, a start of 1.0, a delta of 0.005 and
		// 200 ms end at 2.0.
		float scale = this.startScale + this.scaleDelta * elapsed;
		this.view.zoomTo(scale, this.centerX, this.centerY);
		// The last frame, with elapsed capped at the duration, applies the final scale and does
		// not repost.
		if (elapsed < this.durationMs)
		{
			this.view.handler.post(this);
		}
	}
}

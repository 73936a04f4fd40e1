/*
 * Runs one frame of a 500 ms pan toward a target offset and reposts itself on the view's handler
 * until the time is up, then applies any remaining centering correction.
 */
package com.mivorio.dev86290.app279257;

import android.graphics.RectF;

final class CenterAnimation
	implements Runnable
{
	final long startTime;
	final float targetX;
	final float targetY;
	final float duration;
	final ImageViewTouchBase view;
	float lastX;
	float lastY;

	CenterAnimation(ImageViewTouchBase view, long startTime, float targetX, float targetY)
	{
		this.view = view;
		this.duration = 500.0F;
		this.startTime = startTime;
		this.targetX = targetX;
		this.targetY = targetY;
		this.lastX = 0.0F;
		this.lastY = 0.0F;
	}

	@Override
	public final void run()
	{
		long now = System.currentTimeMillis();
		// Capping elapsed at the duration makes the last frame land exactly on the eased target
		// value, even if the frame runs late.
		float elapsed = Math.min(this.duration, now - this.startTime);
		float easedX = Easing.interpolate(elapsed, this.targetX, this.duration);
		float easedY = Easing.interpolate(elapsed, this.targetY, this.duration);

		// Only the change since the previous frame is panned, so the per-frame pans add up to the
		// eased total and no absolute position is tracked.
		float dx = easedX - this.lastX;
		float dy = easedY - this.lastY;
		this.view.panBy(dx, dy);
		this.lastX = easedX;
		this.lastY = easedY;
		if (elapsed < this.duration)
		{
			this.view.handler.post(this);
		}
		else
		{
			// Once the animation ends, any nonzero left or top offset from getCenter is panned in
			// one step to finish the centering.
			RectF center = this.view.getCenter();
			if ((center.left != 0.0F) || (center.top != 0.0F))
			{
				this.view.panBy(center.left, center.top);
			}
		}
	}
}

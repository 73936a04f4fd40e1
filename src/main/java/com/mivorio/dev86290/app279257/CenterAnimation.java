package com.mivorio.dev86290.app279257;

import android.graphics.RectF;

/**
 * Eases a pan of targetX and targetY over 500 ms. Each frame translates only the change since the
 * previous frame, so the steps add up to the eased total.
 */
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

	CenterAnimation(ImageViewTouchBase paramImageViewTouchBase, long paramLong, float paramFloat1, float paramFloat2)
	{
		this.view = paramImageViewTouchBase;
		this.duration = 500.0F;
		this.startTime = paramLong;
		this.targetX = paramFloat1;
		this.targetY = paramFloat2;
		this.lastX = 0.0F;
		this.lastY = 0.0F;
	}

	@Override
	public final void run()
	{
		long l = System.currentTimeMillis();
		// Elapsed time is clamped, so the last frame lands exactly on the target.
		float f1 = Math.min(this.duration, l - this.startTime);
		float f2 = Easing.interpolate(f1, this.targetX, this.duration);
		float f3 = Easing.interpolate(f1, this.targetY, this.duration);

		float f4 = f2 - this.lastX;
		float f5 = f3 - this.lastY;
		this.view.panBy(f4, f5);
		this.lastX = f2;
		this.lastY = f3;
		if (f1 < this.duration)
		{
			this.view.handler.post(this);
		}
		else
		{
			// Once the animation ends, any offset still reported by getCenter is panned out.
			RectF localRectF = this.view.getCenter();
			if ((localRectF.left != 0.0F) || (localRectF.top != 0.0F))
			{
				this.view.panBy(localRectF.left, localRectF.top);
			}
		}
	}
}

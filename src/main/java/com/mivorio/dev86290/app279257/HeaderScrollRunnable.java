package com.mivorio.dev86290.app279257;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates the header scroll from startY to endY over 190 ms, reposting itself about every 16 ms
 * on the given handler.
 */
final class HeaderScrollRunnable implements Runnable {

	final PullToRefreshBase target;
	private final int startY;
	private final int targetY;
	private final Handler handler;
	private final Interpolator interpolator;

	/**
	 * -1 marks "not started"; the first run only records the time and moves nothing.
	 */
	private long startTime = -1;
	private int currentY = -1;

	private boolean running;

	/**
	 * The runnable starts in the running state; it animates only once posted to the handler.
	 */
	public HeaderScrollRunnable(PullToRefreshBase target, Handler handler, int startY, int endY) {
		this.target = target;
		this.running = true;
		this.handler = handler;
		this.startY = startY;
		this.targetY = endY;
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Clears the running flag and removes any pending post, so no further frame runs after this
	 * call.
	 */
	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {

		/**
		 * Only set startTime if this is the first time we're starting, else actually calculate the
		 * Y delta
		 */
		if (startTime == -1) {
			startTime = System.currentTimeMillis();
		} else {

			/**
			 * The elapsed time is scaled to the range 0..1000 in long arithmetic over a 190 ms
			 * scroll.
			 */
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
				/ 190;
			// Clamped to 0..1000, so frames that arrive late still stop exactly at targetY. For
			// example, 95 ms elapsed gives 500, the midpoint.
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

			final int deltaY = Math.round((startY - targetY)
				* interpolator.getInterpolation(normalizedTime / 1000f));
			currentY = startY - deltaY;
			target.setHeaderScroll(currentY);
		}

		// If we're not at the target Y, keep going...
		if (running && targetY != currentY) {
			handler.postDelayed(this, 16);
		}
	}
}

package com.mivorio.dev86290.app279257;

/**
 * While AudioService plays, reports the position once a second: a POSITION_CHANGED broadcast and
 * the position stored for the track, so playback resumes there.
 */
final class ProgressTracker implements Runnable
{
	static final long INTERVAL_MS = 1000L;

	final AudioService service;

	ProgressTracker(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		int position = service.getPosition();
		// Rescheduling stops once playback pauses or the position is negative, and only start()
		// resumes it.
		if (service.isPlaying() && position >= 0)
		{
			service.storePosition(service.currentItem.getUri(), position);
			service.broadcastPosition(position);
			service.handler.postDelayed(this, INTERVAL_MS);
		}
	}

	final void start()
	{
		// Removing first keeps a single chain of ticks, so two starts do not double the rate.
		reset();
		service.handler.post(this);
	}

	final void reset()
	{
		service.handler.removeCallbacks(this);
	}
}

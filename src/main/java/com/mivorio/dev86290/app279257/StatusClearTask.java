package com.mivorio.dev86290.app279257;

/**
 * Clears the episode screen's status line, posted after a "deleted" status.
 */
final class StatusClearTask implements Runnable
{
	final Podcast5811_Episode.AudioCacheServiceReceiver receiver;

	StatusClearTask(Podcast5811_Episode.AudioCacheServiceReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public final void run()
	{
		// An empty status clears the line. The screen is read through the receiver when this runs.
		receiver.episode.showStatus("");
	}
}

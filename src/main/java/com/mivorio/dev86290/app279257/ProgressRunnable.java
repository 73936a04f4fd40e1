package com.mivorio.dev86290.app279257;

/**
 * One tick of the episode screen's seek bar while playing; updateSeekBar posts the next one.
 */
final class ProgressRunnable implements Runnable
{
	/**
	 * A pending tick keeps this screen reachable until it is removed.
	 */
	final Podcast5811_Episode episode;

	ProgressRunnable(Podcast5811_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void run()
	{
		episode.updateSeekBar();
	}
}

/*
 * Runnable that forwards to AudioService.processPendingPlayback, so a Handler can post that call
 * with a delay.
 */
package com.mivorio.dev86290.app279257;

final class PlaybackRunnable implements Runnable
{
	final AudioService service;

	PlaybackRunnable(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		this.service.processPendingPlayback();
	}
}

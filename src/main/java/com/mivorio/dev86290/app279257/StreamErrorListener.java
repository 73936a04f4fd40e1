/*
 * Reacts to a resolved media item before playback. An offline item reports the stream-offline
 * error. Otherwise, unless playback already failed, it schedules the pending-playback runnable,
 * resets progress and begins playback.
 */
package com.mivorio.dev86290.app279257;

final class StreamErrorListener implements MediaListener
{
	final AudioService service;

	StreamErrorListener(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void onStreamResolved(MediaItem item)
	{
		if (item != null && item != MediaItem.empty())
		{
			if (!item.isOnline())
			{
				this.service.handleError(this.service.getString(R.string.shoutcast_stream_offline));
			}
			else if (!this.service.playbackFailed)
			{
				// processPendingPlayback runs 100 ms later through the service handler, after
				// beginPlayback has already been called below.
				this.service.handler.postDelayed(this.service.playbackRunnable, 100L);
				this.service.progressTracker.reset();
				this.service.playbackState = PlaybackState.Stopped;
				this.service.beginPlayback();
			}
			else
			{
				this.service.handleError(this.service.getString(R.string.error_accessing_audio_file));
			}
		}
		else
		{
			// A null item or the empty sentinel reports the same access error as a previous
			// playback failure.
			this.service.handleError(this.service.getString(R.string.error_accessing_audio_file));
		}
	}
}

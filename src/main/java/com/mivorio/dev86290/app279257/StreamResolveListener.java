/*
 * Polls stream metadata. It cancels any pending stream-info request and, for a non-empty song
 * title, updates the current item's artist if it changed. It then schedules the next poll with a
 * delay that depends on Wi-Fi or mobile. A missing result or blank title falls back to requesting
 * song info for the audio source's URI.
 */
package com.mivorio.dev86290.app279257;

final class StreamResolveListener implements MediaListener
{
	final AudioService service;

	StreamResolveListener(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void onStreamResolved(MediaItem item)
	{
		this.service.cancelStreamInfoRequest();
		if (item != null && item != MediaItem.empty())
		{
			String songTitle = item.getSongTitle();
			if (songTitle != null && !"".equals(songTitle))
			{
				// The item is rebuilt and broadcast only when the title differs, so repeated polls
				// of the same song send no updates.
				if (this.service.currentItem == null || !songTitle.equals(this.service.currentItem.getArtist()))
				{
					AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
					builder.artist = songTitle;
					this.service.currentItem = builder.build();
					this.service.updateNotification(this.service.getNowPlayingText());
					this.service.broadcastMetadata();
				}
				long pollDelay = NetworkUtil.isOnWifi(this.service) ? AudioService.STREAM_INFO_DELAY_WIFI : AudioService.STREAM_INFO_DELAY_MOBILE;
				// Polling continues only while titles keep arriving; the fallback branches
				// schedule no further stream-info request.
				this.service.requestStreamInfo(this.service.currentItem.getUri(), pollDelay);
			}
			else if (this.service.audioSource != null)
			{
				this.service.requestSongInfo(this.service.audioSource.getUri());
			}
		}
		else if (this.service.audioSource != null)
		{
			this.service.requestSongInfo(this.service.audioSource.getUri());
		}
	}
}

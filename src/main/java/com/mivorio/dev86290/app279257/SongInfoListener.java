/*
 * Handles song metadata: a non-empty result's title replaces the current item's artist, the
 * notification is refreshed and the change broadcast.
 */
package com.mivorio.dev86290.app279257;

final class SongInfoListener implements MetadataListener
{
	final AudioService service;

	SongInfoListener(AudioService service)
	{
		this.service = service;
	}

	@Override
	public final void onMetadataLoaded(MetadataResult info)
	{
		// The empty result is compared by identity as a sentinel, and onSongInfoFinished below
		// runs in every case.
		if (info != null && info != MetadataResult.empty())
		{
			AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
			builder.artist = info.getTitle();
			this.service.currentItem = builder.build();
			this.service.updateNotification(this.service.getNowPlayingText());
			this.service.broadcastMetadata();
		}
		this.service.onSongInfoFinished();
	}
}

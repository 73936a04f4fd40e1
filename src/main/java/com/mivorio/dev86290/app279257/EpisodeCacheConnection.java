package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The episode screen's connection to AudioCacheService; once bound, the podcast's cache is
 * loaded and the episode shown takes its status and saved position from it.
 */
final class EpisodeCacheConnection implements ServiceConnection
{
	final Podcast5811_Episode episode;

	EpisodeCacheConnection(Podcast5811_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		episode.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		episode.cacheServiceBound = true;
		// The cache is selected before showTrack, so the episode's status and position come from
		// this podcast's cache file.
		episode.cacheService.selectCache("Podcast5811_cache.dat");
		episode.showTrack(episode.currentTrackIndex);
		episode.updateSeekBar();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		episode.cacheServiceBound = false;
		// Cleared so no call reaches a service that is gone.
		episode.cacheService = null;
	}
}

package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The episode screen's connection to AudioService; once bound, the episode shown is refreshed
 * from the service's state.
 */
final class EpisodeAudioConnection implements ServiceConnection
{
	final Podcast5811_Episode episode;

	EpisodeAudioConnection(Podcast5811_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// The service and the bound flag are set before showTrack, so the refresh reads the live
		// service.
		episode.audioService = (AudioService) ((ServiceBinder) service).getService();
		episode.serviceBound = true;
		episode.showTrack(episode.currentTrackIndex);
		episode.updateSeekBar();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		// The flag is cleared first, so any code that checks it stops using the service before the
		// reference goes.
		episode.serviceBound = false;
		episode.audioService = null;
	}
}

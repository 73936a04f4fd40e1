package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast5811$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Podcast5811 podcast;

	public Podcast5811$PlaylistManagerReceiver(Podcast5811 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			boolean resetList = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
			RepeatMode currentRepeatMode = RepeatMode.OFF;
			ShuffleMode currentShuffleMode = podcast.getShuffleMode();

			Playlist loadedPlaylist = Podcast5811_PlaylistManager.getCurrentPlaylist();
			if(loadedPlaylist != null)
			{
				podcast.playlist = loadedPlaylist;
				podcast.playlist.setRepeatMode(currentRepeatMode);
				podcast.playlist.setShuffleMode(currentShuffleMode);

				podcast.syncServicePlaylist(podcast.playlist);

		        podcast.populateList(podcast.getListView());

		        podcast.savePlaylist();

		        if(resetList)
		        {
			        podcast.audioService.setPlaylist(podcast.playlist);
			        podcast.audioService.applyPlaylist();
		        }

		        podcast.invalidateOptionsMenu();
			}
		}
		else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			podcast.expandPlaylist();
		}
		else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean resetList = podcast.audioService != null && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
			RepeatMode currentRepeatMode = RepeatMode.OFF;
			ShuffleMode currentShuffleMode = podcast.getShuffleMode();

			Playlist loadedPlaylist = Podcast5811_PlaylistManager.getCurrentPlaylist();
			if(loadedPlaylist != null)
			{
				podcast.playlist = loadedPlaylist;
				podcast.playlist.setRepeatMode(currentRepeatMode);
				podcast.playlist.setShuffleMode(currentShuffleMode);

				podcast.syncServicePlaylist(podcast.playlist);

                podcast.populateList(podcast.getListView());

				if(resetList)
				{
					podcast.audioService.setPlaylist(podcast.playlist);
				    podcast.audioService.applyPlaylist();
				}

				podcast.invalidateOptionsMenu();
			}

			podcast.hideRefreshProgress();
		}
		else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String statusText = intent.getStringExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.STATUS");
			if(statusText != null)
			{
				PlaylistStatus status = PlaylistStatus.valueOf(statusText);
				switch(status)
				{
					case ERROR_EXPANDING:
						podcast.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}

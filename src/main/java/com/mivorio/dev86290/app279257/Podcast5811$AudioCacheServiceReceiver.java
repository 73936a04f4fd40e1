package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast5811$AudioCacheServiceReceiver extends BroadcastReceiver
{
	final Podcast5811 podcast;

	public Podcast5811$AudioCacheServiceReceiver(Podcast5811 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
        String action = intent.getAction();

		if("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if(uri != null && uri.length() > 0)
			{
				int index;
				if(podcast.playlist != null)
				{
					index = podcast.playlist.indexOf(uri);
				}
				else
				{
					index = -1;
				}

				if(index != -1)
				{
					boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
					if(autoplay)
					{
						if (podcast.audioService != null)
						{
							podcast.audioService.setPlaylist(podcast.playlist);
							podcast.audioService.applyPlaylist();
							AudioService serviceToUpdate = podcast.audioService;
							serviceToUpdate.setUserInitiated(true);
						}

						Intent playTrackIntent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, podcast, AudioService.class);
						playTrackIntent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", index);
						playTrackIntent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
						
						podcast.startService(playTrackIntent);

						podcast.startAudioService();
					}
				}
			}
		}
		else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			if(uri != null && uri.length() > 0)
			{
				int index;
				if(podcast.playlist != null)
				{
					index = podcast.playlist.indexOf(uri);
				}
				else
				{
					index = -1;
				}

				if(index != -1)
				{
					Toast toast = Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
		else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if(filename != null && filename.equals("Podcast5811_cache.dat"))
			{
				podcast.cacheLoadTask = new CacheLoadTask(podcast);
				if(podcast.cacheLoadTask != null)
				{
					podcast.cacheLoadTask.execute();
				}

				BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
		else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED".equals(action))
		{
			// Nothing to do when a download is cancelled
		}
		else if("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR".equals(action))
		{
			String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
			if(errorMessage != null && errorMessage.length() > 0)
			{
				Toast toast = Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}

package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast5811$AudioServiceReceiver extends BroadcastReceiver
{
	final Podcast5811 podcast;

	public Podcast5811$AudioServiceReceiver(Podcast5811 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if(podcast.isCurrentPlaylistPlaying())
		{
			if("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED".equals(action))
			{
				String state = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 0);
				BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED".equals(action))
			{
				if(podcast.seekBar != null)
				{
					int seekPosition = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.SEEK_POSITION", 0);
					podcast.seekBar.setProgress(seekPosition);

					String time = TimeFormatter.formatTime(seekPosition);

					if(podcast.currentTimeView == null)
					{
						podcast.currentTimeView = (TextView) podcast.findViewById(R.id.time_current);
					}

					if(podcast.currentTimeView != null)
					{
						podcast.currentTimeView.setText(time);
					}
				}
			}
			else if("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
			}
			else if("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if("com.mivorio.dev86290.app279257.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
				if(errorMessage != null)
				{	
					podcast.setStatusText(errorMessage);
				}
			}
		}
	}
}

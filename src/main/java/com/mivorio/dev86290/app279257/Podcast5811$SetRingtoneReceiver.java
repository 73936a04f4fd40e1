package com.mivorio.dev86290.app279257;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast5811$SetRingtoneReceiver extends BroadcastReceiver
{
	final Podcast5811 podcast;

	public Podcast5811$SetRingtoneReceiver(Podcast5811 podcast)
	{
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if("com.mivorio.dev86290.app279257.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if("com.mivorio.dev86290.app279257.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}

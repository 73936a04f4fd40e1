/*
 * Shows the settings screen from its XML resource and reads the chosen play mode from the default
 * shared preferences.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The podcast's settings screen: whether remote episodes are streamed or downloaded first.
 */
public class PodcastPreferences extends SherlockPreferenceActivity
{
	static final String PLAY_MODE = "play_mode";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.podcast_preferences);
	}

	static PlayMode getPlayMode(Context context)
	{
		// With no saved value, the mode defaults to STREAM. A stored string that is not a PlayMode
		// name makes valueOf throw IllegalArgumentException.
		String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(PLAY_MODE, PlayMode.STREAM.name());
		return PlayMode.valueOf(mode);
	}
}

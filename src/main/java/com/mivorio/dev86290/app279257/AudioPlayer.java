package com.mivorio.dev86290.app279257;

import android.media.MediaPlayer;

/**
 * AudioService's MediaPlayer. It remembers the state the player is in, so the service only asks
 * what that state allows (a MediaPlayer call in the wrong state is an error).
 */
final class AudioPlayer extends MediaPlayer
{
	enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED }

	/**
	 * Set by the overrides below, and by AudioService's onPrepared and onCompletion.
	 */
	State state = State.IDLE;

	final boolean canPerform(MediaAction action)
	{
		switch (action)
		{
			case PAUSE:
			case GET_POSITION:
				// Position and pause need a track that is running or paused.
				return state == State.STARTED || state == State.PAUSED;
			default:
				// Every other action, seek and start among them, also works once the player is
				// prepared or completed.
				return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED;
		}
	}

	@Override
	public void prepareAsync()
	{
		super.prepareAsync();
		// Set after the super call, so a call that throws leaves the state unchanged.
		state = State.PREPARING;
	}

	@Override
	public void start()
	{
		super.start();
		state = State.STARTED;
	}

	@Override
	public void pause()
	{
		super.pause();
		state = State.PAUSED;
	}
}

/*
 * Plays soundboard clips on top of AudioService. onStartCommand matches the intent action against
 * fixed strings and calls the inherited play, pause, skip, stop or rewind methods. The action
 * getters return those same strings. Playing again restarts the clip, audio focus is requested as
 * transient with ducking, and nothing is stored between runs. The notification id is fixed at 1
 * and the request code at 2.
 */
package com.mivorio.dev86290.app279257;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * <code>AudioService</code> that handles the soundboard actions.
 */
public class SoundboardService	extends AudioService
{

	@Override
	public IBinder onBind(Intent intent) { return new ServiceBinder(this); }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored; unknown actions fall through with no effect.
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.mivorio.dev86290.app279257.soundboard.action.PLAY".equals(action))
			{
				play(intent);
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.PAUSE".equals(action))
			{
				this.pause(true);
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.SKIP".equals(action))
			{
				this.skip();
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.STOP".equals(action))
			{
				this.stop();
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.REWIND".equals(action))
			{
				this.rewind();
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.URL".equals(action))
			{
				// Opens the intent's data string as a URL instead of playing it.
				UrlOpener.openUrl(this, intent.getDataString());
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.PAUSE_IF_PLAYING".equals(action))
			{
				this.pauseIfPlaying();
			}
			else if ("com.mivorio.dev86290.app279257.soundboard.action.PLAY_IF_PAUSED".equals(action))
			{
				playIfPaused(intent);
			}
		}

		// No need to restart service if killed.
		return START_NOT_STICKY;
	}

	@Override
	final void play(Intent intent) {
		// restart from the beginning when already playing
		if (playbackState == PlaybackState.Playing && player != null && player.canPerform(MediaAction.SEEK_TO))
		{
			// Seeks to 0 when the player allows it, so a second PLAY restarts the clip before
			// super.play runs.
			player.seekTo(0);
		}
		super.play(intent);
	}

	@Override
	final void requestAudioFocus() {
		// Asks again only when focus is not already held; a null helper or a refused request
		// leaves the state unchanged.
		if (audioFocusState != AudioFocusState.Focused)
		{
			// Transient focus with ducking: other apps may keep playing at lower volume during a
			// short clip.
			if (audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK))
				audioFocusState = AudioFocusState.Focused;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Sets the state to Playing before updating the notification, whose text is the track
		// title plus the playing label.
		this.setPlaybackState(PlaybackState.Playing);
		updateNotification(getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")");

		onPlaybackStarted();
	}

	/**
	 * No saved position and no stored URL, so each PLAY starts fresh.
	 */
	@Override
	protected final void storePosition(String url, long savedPosition) {}

	@Override
	final int getNotificationId() { return 1; }

	@Override
	final int getRequestCode() { return 2; }

	@Override
	public final String getPlayAction() { return "com.mivorio.dev86290.app279257.soundboard.action.PLAY"; }

	@Override
	public final String getPauseAction() { return "com.mivorio.dev86290.app279257.soundboard.action.PAUSE"; }

	@Override
	public final String getStopAction() { return "com.mivorio.dev86290.app279257.soundboard.action.STOP"; }

	@Override
	public final String getSkipAction() { return "com.mivorio.dev86290.app279257.soundboard.action.SKIP"; }

	@Override
	public final String getRewindAction() { return "com.mivorio.dev86290.app279257.soundboard.action.REWIND"; }

	/**
	 * The pause, resume, stop and completion hooks do nothing for the soundboard.
	 */
	@Override
	protected final void onPlaybackPaused() {}

	@Override
	protected final void onPlaybackResumed() {}

	@Override
	protected final void onPlaybackStopped() {}

	@Override
	protected final void onPlaybackCompleted() {}

	@Override
	protected final void storeUrl(String url) {}
}

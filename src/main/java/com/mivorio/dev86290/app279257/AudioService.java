package com.mivorio.dev86290.app279257;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The podcast's player: a bound and started service that plays the tracks of the playlist its
 * clients hand it with a MediaPlayer, and reports its state, track, position, now-playing text and
 * errors by broadcast. A live stream's URL is resolved first, its status and song are polled.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, AudioFocusCallback, ShoutcastMetadataListener
{
	static final String EXTRA_TRACK_INDEX = "com.mivorio.dev86290.app279257.extra.TRACK_INDEX";
	static final String EXTRA_SEEK_TO = "com.mivorio.dev86290.app279257.extra.SEEK_TO";
	static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev86290.app279257.extra.PLAYER_TYPE";

	/** Delays between status polls of a live stream. */
	static final long STREAM_INFO_DELAY_WIFI = 15000L;
	static final long STREAM_INFO_DELAY_MOBILE = 30000L;
	/** Delays before a stream's URL is resolved again after it resolved. */
	static final long RESOLVE_DELAY_WIFI = 300000L;
	static final long RESOLVE_DELAY_MOBILE = 600000L;
	/** Delays before a failed resolve is tried again, and how often. */
	static final long RESOLVE_RETRY_DELAY_WIFI = 5000L;
	static final long RESOLVE_RETRY_DELAY_MOBILE = 15000L;
	static final int MAX_RESOLVE_RETRIES_WIFI = 5;
	static final int MAX_RESOLVE_RETRIES_MOBILE = 3;
	private static final long SONG_INFO_TIMEOUT = 10000L;

	/**
	 * Created in onCreate; delayed requests and error stops all run on it.
	 */
	Handler handler;
	Runnable playbackRunnable;
	ProgressTracker progressTracker;
	AudioFocusHelper audioFocusHelper;
	/**
	 * No focus until requestAudioFocus succeeds.
	 */
	AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
	AudioPlayer player;
	PlaybackState playbackState = PlaybackState.Stopped;
	AudioCacheService cacheService;
	/**
	 * Set by CacheServiceConnection; onDestroy unbinds only when this is true.
	 */
	boolean cacheServiceBound;
	private CacheServiceConnection cacheServiceConnection;

	private Playlist playlist;
	/** The track being played. */
	AudioItem currentItem;
	/** What the player opens: the track, or for a live stream the track at its resolved URL. */
	AudioItem audioSource;
	private int playerType;
	/**
	 * Milliseconds to seek to once prepared; 0 means play from the start.
	 */
	private int pendingSeek;
	private boolean cacheEnabled = true;
	private boolean autoAdvance = true;
	private boolean streaming;
	/**
	 * Only a pause caused by focus loss is undone when focus returns.
	 */
	private boolean pausedByFocusLoss;

	boolean playbackFailed;
	/**
	 * Failed resolves of the current stream; playTrack resets it for every new stream.
	 */
	int resolveRetryCount;
	/**
	 * Null until a resolve has succeeded.
	 */
	private String resolvedUrl;
	private MediaListener streamErrorListener;
	private MediaListener streamResolveListener;
	private UrlCallback urlResolveListener;
	private MetadataListener songInfoListener;
	private Runnable urlResolveRequest;
	private AsyncTask urlResolveTask;
	private Runnable streamInfoRequest;
	private StreamTrackInfoTask streamInfoTask;
	private ShoutcastMetadataTask songInfoTask;

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
		playbackRunnable = new PlaybackRunnable(this);
		progressTracker = new ProgressTracker(this);
		audioFocusHelper = new AudioFocusHelper(this, this);
		streamErrorListener = new StreamErrorListener(this);
		streamResolveListener = new StreamResolveListener(this);
		urlResolveListener = new UrlResolveListener(this);
		songInfoListener = new SongInfoListener(this);
		cacheServiceConnection = new CacheServiceConnection(this);
		// cacheService stays null until the connection reports, so every use of the cache checks
		// for null.
		bindService(new Intent("com.mivorio.dev86290.app279257.AudioCache.action.START", null, this, AudioCacheService.class),
				cacheServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy()
	{
		// Stops first, so the position is stored while the cache service is still bound.
		stop();
		if (cacheServiceBound)
		{
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Keeps the previous type when the extra is missing.
		playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			if (getPlayAction().equals(action))
			{
				play(intent);
			}
			else if (getPauseAction().equals(action))
			{
				pause(true);
			}
			else if (getStopAction().equals(action))
			{
				stop();
			}
			else if (getSkipAction().equals(action))
			{
				skip();
			}
			else if (getRewindAction().equals(action))
			{
				rewind();
			}
		}
		// A killed service is not restarted, and a lost command is not redelivered.
		return START_NOT_STICKY;
	}

	public String getPlayAction() { return "com.mivorio.dev86290.app279257.audio.action.PLAY"; }

	public String getPauseAction() { return "com.mivorio.dev86290.app279257.audio.action.PAUSE"; }

	public String getStopAction() { return "com.mivorio.dev86290.app279257.audio.action.STOP"; }

	/** Next track. */
	public String getSkipAction() { return "com.mivorio.dev86290.app279257.audio.action.SKIP"; }

	/** Previous track. */
	public String getRewindAction() { return "com.mivorio.dev86290.app279257.audio.action.REWIND"; }

	/**
	 * The same id in updateNotification and stop, so stop cancels what was shown.
	 */
	int getNotificationId() { return 2; }

	int getRequestCode() { return 1; }

	// ---- the playlist

	Playlist getPlaylist()
	{
		return playlist;
	}

	void setPlaylist(Playlist playlist)
	{
		// Leaves the player alone; applyPlaylist passes the state on.
		this.playlist = playlist;
	}

	/** The player's state goes to the playlist just handed over. */
	void applyPlaylist()
	{
		if (playlist != null)
		{
			playlist.setPlayerState(playbackState);
		}
	}

	void setCacheEnabled(boolean enabled)
	{
		cacheEnabled = enabled;
	}

	/** Whether a track that played to its end is followed by the next one. */
	void setAutoAdvance(boolean advance)
	{
		autoAdvance = advance;
	}

	void setRepeatMode(RepeatMode mode)
	{
		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}
	}

	ShuffleMode getShuffleMode()
	{
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	int getTrackIndex()
	{
		// -1 when there is no playlist.
		return playlist != null ? playlist.getCurrentIndex() : -1;
	}

	/** The track the player holds; AudioItem.empty() before the first one. */
	AudioItem getCurrentItem()
	{
		return currentItem != null ? currentItem : AudioItem.empty();
	}

	// ---- state

	PlaybackState getState()
	{
		return playbackState;
	}

	boolean isPlaying()
	{
		return playbackState == PlaybackState.Playing;
	}

	boolean isPaused()
	{
		return playbackState == PlaybackState.Paused;
	}

	boolean isStopped()
	{
		return playbackState == PlaybackState.Stopped;
	}

	/** A track is loaded: playing or paused. */
	boolean isPrepared()
	{
		return isPlaying() || isPaused();
	}

	/** The track is played from the network, not from the cache. */
	boolean isStreaming()
	{
		// Only beginPlayback sets the flag, and it outlives stop(); the isStopped test covers
		// that.
		return streaming && !isStopped();
	}

	/** The position in milliseconds, -1 when no track is loaded. */
	int getPosition()
	{
		// getCurrentPosition is called only in states canPerform allows.
		return player != null && player.canPerform(MediaAction.GET_POSITION) ? player.getCurrentPosition() : -1;
	}

	int getDuration()
	{
		// 0 until the player is prepared.
		return player != null && player.canPerform(MediaAction.SEEK_TO) ? player.getDuration() : 0;
	}

	String getTrackTitle()
	{
		return currentItem != null ? currentItem.getTitle() : "";
	}

	/** The track's title, and its artist (for a live stream: the song) when there is one. */
	String getNowPlayingText()
	{
		if (currentItem == null)
		{
			return "";
		}
		String artist = currentItem.getArtist();
		// For example, title "T" and artist "A" give "T - A".
		return artist != null && artist.length() > 0 ? currentItem.getTitle() + " - " + artist : currentItem.getTitle();
	}

	void setPlaybackState(PlaybackState state)
	{
		playbackState = state;
		if (playlist != null)
		{
			playlist.setPlayerState(state);
		}
		Intent intent = new Intent("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED");
		intent.putExtra("com.mivorio.dev86290.app279257.extra.STATE", state.name());
		intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
		// Null before the first track.
		intent.putExtra("com.mivorio.dev86290.app279257.extra.CURRENT_ITEM", currentItem);
		sendBroadcast(intent);
	}

	void broadcastPosition(int position)
	{
		Intent intent = new Intent("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED");
		// Called only while a track is loaded, so currentItem must not be null.
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILE", currentItem.getUri());
		intent.putExtra("com.mivorio.dev86290.app279257.extra.SEEK_POSITION", position);
		sendBroadcast(intent);
	}

	void broadcastMetadata()
	{
		Intent intent = new Intent("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED");
		intent.putExtra("com.mivorio.dev86290.app279257.extra.NOW_PLAYING_TEXT", getNowPlayingText());
		sendBroadcast(intent);
	}

	// ---- playing

	/**
	 * Plays TRACK_INDEX of the playlist from SEEK_TO; the track already loaded is resumed instead.
	 */
	void play(Intent intent)
	{
		playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
		// Without TRACK_INDEX, the current index is used.
		int index = intent.getIntExtra(EXTRA_TRACK_INDEX, getTrackIndex());
		AudioItem item = playlist != null ? playlist.getItem(index) : null;
		// The same URI while playing or paused goes to resume, which keeps the position. A track
		// already playing is left as it is.
		if (!isStopped() && item != null && item.isSameTrack(currentItem))
		{
			resume();
		}
		else
		{
			playTrack(index, intent.getIntExtra(EXTRA_SEEK_TO, 0));
		}
	}

	/** Plays the playlist's track with this URI from its start. */
	void play(String uri)
	{
		if (playlist != null)
		{
			// When no item is found for the index, playTrack returns and nothing changes.
			playTrack(playlist.indexOf(uri), 0);
		}
	}

	void playIfPaused(Intent intent)
	{
		if (isPaused())
		{
			play(intent);
		}
	}

	private void playTrack(int index, int seekTo)
	{
		AudioItem item = playlist != null ? playlist.getItem(index) : null;
		// With no playlist, or an index without an item, the current track goes on.
		if (item == null)
		{
			return;
		}
		// The old player and pending stream requests go first; a cancelled AsyncTask never reaches
		// onPostExecute, so no late result reaches the new track.
		releasePlayer();
		cancelUrlResolveRequest();
		cancelStreamInfoRequest();
		playlist.setCurrentIndex(index);
		// The track left behind no longer shows as playing or paused.
		if (!isStopped())
		{
			onPlaybackStopped();
		}
		currentItem = item;
		audioSource = item;
		pendingSeek = seekTo;
		playbackFailed = false;
		Intent intent = new Intent("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED");
		intent.putExtra(EXTRA_TRACK_INDEX, index);
		sendBroadcast(intent);
		// A live stream is resolved to its real address first; the result goes to
		// UrlResolveListener.
		if (item.getTrackType().isLiveStream())
		{
			// Each new stream gets the full retry budget.
			resolveRetryCount = 0;
			resolvedUrl = null;
			setPlaybackState(PlaybackState.Preparing);
			requestUrlResolve(item.getUri(), 0L);
		}
		else
		{
			beginPlayback();
		}
	}

	/**
	 * Opens audioSource in a new player, from the cached file when the cache holds it, and
	 * prepares it; onPrepared starts it.
	 */
	void beginPlayback()
	{
		// Playback goes on even when focus is refused.
		requestAudioFocus();
		releasePlayer();
		String uri = audioSource.getUri();
		// Plays from the cached file only when caching is on, the cache service is bound and the
		// entry is locked; otherwise from the network.
		streaming = !(cacheEnabled && cacheService != null && cacheService.isLocked(uri));
		player = new AudioPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try
		{
			// Keyed by the source's URI, which for a live stream is the resolved URL.
			player.setDataSource(streaming ? uri : cacheService.getFilePath(uri));
			player.prepareAsync();
		}
		catch (IOException | RuntimeException e)
		{
			// The error stop is posted and runs later.
			handleError(getString(R.string.error_accessing_audio_file));
			return;
		}
		// Reached only when the player accepted the source.
		storeUrl(uri);
		setPlaybackState(PlaybackState.Preparing);
		updateNotification(getNowPlayingText());
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// AudioPlayer tracks only its own calls, so PREPARED comes from this callback.
		player.state = AudioPlayer.State.PREPARED;
		// 0 means from the start, with no seek.
		if (pendingSeek > 0)
		{
			player.seekTo(pendingSeek);
		}
		// The state is Playing before onPlaybackStarted calls start().
		setPlaybackState(PlaybackState.Playing);
		updateNotification(getNowPlayingText());
		onPlaybackStarted();
		setCacheState(CacheStatus.PLAYING);
	}

	/** Starts the prepared player and the position reports. */
	void onPlaybackStarted()
	{
		player.start();
		progressTracker.start();
		broadcastMetadata();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Set here for canPerform, as with PREPARED.
		player.state = AudioPlayer.State.COMPLETED;
		progressTracker.reset();
		// A track played to its end starts from 0 next time.
		storePosition(currentItem.getUri(), 0);
		onPlaybackCompleted();
		// When the playlist reports no next track, or auto-advance is off, playback stops.
		if (autoAdvance && playlist != null && playlist.next(TrackAdvanceReason.COMPLETED))
		{
			// Out of the player's own callback, before the player is replaced.
			handler.post(new AudioServicePlayTask(this, playlist.getCurrentItem().getUri()));
		}
		else
		{
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		playbackFailed = true;
		handleError(getString(R.string.error_accessing_audio_file));
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
		// well.
		return true;
	}

	void pause(boolean byUser)
	{
		if (isPlaying() && player.canPerform(MediaAction.PAUSE))
		{
			storePosition(currentItem.getUri(), player.getCurrentPosition());
			player.pause();
			// A pause by the user is not undone when focus returns.
			pausedByFocusLoss = !byUser;
			progressTracker.reset();
			setPlaybackState(PlaybackState.Paused);
			updateNotification(getNowPlayingText());
			onPlaybackPaused();
		}
	}

	void pauseIfPlaying()
	{
		if (isPlaying())
		{
			pause(true);
		}
	}

	void resume()
	{
		// Only a paused track resumes; a stopped one is never restarted here.
		if (isPaused() && player.canPerform(MediaAction.START))
		{
			requestAudioFocus();
			pausedByFocusLoss = false;
			onPlaybackStarted();
			setPlaybackState(PlaybackState.Playing);
			updateNotification(getNowPlayingText());
			onPlaybackResumed();
		}
	}

	void seekTo(int position)
	{
		if (player != null && player.canPerform(MediaAction.SEEK_TO))
		{
			player.seekTo(position);
			storePosition(currentItem.getUri(), position);
		}
	}

	/** Next track, as the playlist's shuffle and repeat modes say. */
	void skip()
	{
		if (playlist != null && playlist.next(TrackAdvanceReason.MANUAL))
		{
			playTrack(playlist.getCurrentIndex(), 0);
		}
	}

	/** Previous track, as the playlist's shuffle and repeat modes say. */
	void rewind()
	{
		if (playlist != null && playlist.previous())
		{
			playTrack(playlist.getCurrentIndex(), 0);
		}
	}

	void stop()
	{
		// Drops a pending status check of a live stream.
		handler.removeCallbacks(playbackRunnable);
		cancelUrlResolveRequest();
		cancelStreamInfoRequest();
		releasePlayer();
		if (audioFocusHelper != null)
		{
			audioFocusHelper.abandonFocus();
		}
		// After this, the notification with updateNotification's id is cancelled.
		audioFocusState = AudioFocusState.NoFocusNoDuck;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getNotificationId());
		// Stopped and its broadcast happen only once; a second stop() only releases resources.
		if (!isStopped())
		{
			setPlaybackState(PlaybackState.Stopped);
			onPlaybackStopped();
		}
	}

	/** Stops with an ERROR broadcast carrying the message. */
	void stop(String errorMessage)
	{
		stop();
		Intent intent = new Intent("com.mivorio.dev86290.app279257.broadcast.ERROR");
		intent.putExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE", errorMessage);
		sendBroadcast(intent);
	}

	/** Ends playback in Stopped with the error; run from the handler, out of player callbacks. */
	void handleError(String message)
	{
		// Called from onError and beginPlayback; stop() releases the player later, on the handler.
		handler.post(new AudioServiceStopTask(this, message));
	}

	private void releasePlayer()
	{
		progressTracker.reset();
		if (player != null)
		{
			// The position is stored before release so a later play can resume from it, but only
			// in STARTED or PAUSED.
			if (currentItem != null && player.canPerform(MediaAction.GET_POSITION))
			{
				storePosition(currentItem.getUri(), player.getCurrentPosition());
			}
			player.release();
			player = null;
		}
	}

	/** Called by PlaybackRunnable shortly after a live stream's playback began: polls its status. */
	void processPendingPlayback()
	{
		if (!isStopped() && currentItem != null && currentItem.getTrackType().isLiveStream())
		{
			requestStreamInfo(currentItem.getUri(), 0L);
		}
	}

	// ---- cache

	protected void storePosition(String url, long savedPosition)
	{
		if (cacheService != null && url != null)
		{
			// Milliseconds fit an int easily: an hour is 3,600,000.
			cacheService.putInt(url, (int) savedPosition);
		}
	}

	/** Remembers the last URL played. */
	protected void storeUrl(String url)
	{
		// apply() writes in the background, so playback does not wait for it.
		getSharedPreferences("com.mivorio.dev86290.app279257.AudioService", MODE_PRIVATE).edit().putString("LAST_URL", url).apply();
	}

	private void setCacheState(CacheStatus status)
	{
		if (cacheService != null && currentItem != null)
		{
			cacheService.setState(currentItem.getUri(), status);
		}
	}

	protected void onPlaybackPaused()
	{
		setCacheState(CacheStatus.PAUSED);
	}

	protected void onPlaybackResumed()
	{
		setCacheState(CacheStatus.PLAYING);
	}

	protected void onPlaybackStopped()
	{
		setCacheState(CacheStatus.STOPPED);
	}

	protected void onPlaybackCompleted()
	{
		setCacheState(CacheStatus.STOPPED);
	}

	// ---- audio focus and notification

	void requestAudioFocus()
	{
		// No request while focus is already held.
		if (audioFocusState != AudioFocusState.Focused)
		{
			if (audioFocusHelper != null && audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN))
				audioFocusState = AudioFocusState.Focused;
		}
	}

	@Override
	public void onFocusLost(boolean shouldDuck)
	{
		if (shouldDuck)
		{
			audioFocusState = AudioFocusState.NoFocusCanDuck;
			if (player != null)
			{
				// Ducked to 10% volume; onFocusGained sets it back to full.
				player.setVolume(0.1f, 0.1f);
			}
		}
		else
		{
			audioFocusState = AudioFocusState.NoFocusNoDuck;
			// Marked as not by the user, so regaining focus resumes it.
			pause(false);
		}
	}

	@Override
	public void onFocusGained()
	{
		audioFocusState = AudioFocusState.Focused;
		if (player != null)
		{
			player.setVolume(1.0f, 1.0f);
		}
		if (pausedByFocusLoss)
		{
			resume();
		}
	}

	/** Shows the ongoing notification with the track's title and the text. */
	void updateNotification(String text)
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Needed from Android O on; creating an existing channel again does not add another.
			manager.createNotificationChannel(new NotificationChannel("playback", getString(R.string.playback_channel_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "playback");
		}
		else
		{
			builder = new Notification.Builder(this);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, getRequestCode(), new Intent(this, Dashboard_000.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher_icon).setContentTitle(getTrackTitle()).setContentText(text)
				.setOngoing(true).setContentIntent(contentIntent);
		manager.notify(getNotificationId(), builder.build());
	}

	// ---- live streams

	/** Resolves the stream's URL after the delay; the result goes to UrlResolveListener. */
	void requestUrlResolve(final String url, long delay)
	{
		// Only one resolve is pending at a time.
		cancelUrlResolveRequest();
		urlResolveRequest = new Runnable()
		{
			@Override
			public void run()
			{
				urlResolveTask = new AsyncTask()
				{
					@Override
					protected Object doInBackground(Object[] params)
					{
						// Runs off the main thread, because it does network I/O.
						return resolveUrl(url);
					}

					@Override
					protected void onPostExecute(Object result)
					{
						// Runs on the main thread, and never after cancel.
						resolvedUrl = (String) result;
						urlResolveListener.onUrlResolved(resolvedUrl, url);
					}
				}.execute();
			}
		};
		handler.postDelayed(urlResolveRequest, delay);
	}

	void cancelUrlResolveRequest()
	{
		handler.removeCallbacks(urlResolveRequest);
		if (urlResolveTask != null)
		{
			// true interrupts a resolve that is already running.
			urlResolveTask.cancel(true);
			urlResolveTask = null;
		}
	}

	void onUrlResolveFinished()
	{
		urlResolveTask = null;
	}

	/**
	 * The address a stream URL leads to: the first entry of a .pls or .m3u playlist, else the URL
	 * after redirects. Null when it cannot be opened.
	 */
	static String resolveUrl(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any answer outside 2xx gives no address; for example 404 / 100 = 4.
			if (conn.getResponseCode() / 100 != 2)
			{
				return null;
			}
			// String.valueOf turns a missing type into "null", so contains() needs no null check.
			String type = String.valueOf(conn.getContentType()).toLowerCase();
			// conn.getURL() is the address after redirects.
			String path = conn.getURL().getPath().toLowerCase();
			if (!type.contains("scpls") && !type.contains("mpegurl") && !path.endsWith(".pls") && !path.endsWith(".m3u"))
			{
				// Not a playlist, so the URL itself is the stream.
				return conn.getURL().toString();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				line = line.trim();
				// .pls lines look like "File1=<address>"; only the part after '=' is kept.
				if (line.matches("(?i)file\\d+=.*"))
				{
					line = line.substring(line.indexOf('=') + 1);
				}
				// Other lines, such as "#EXTINF" comments in .m3u, are skipped.
				if (line.startsWith("http://") || line.startsWith("https://"))
				{
					return line;
				}
			}
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * Plays the stream at the URL it resolved to, once its status says it is online (see
	 * StreamErrorListener). A stream already under way is left alone.
	 */
	void startResolvedPlayback()
	{
		// Without a result from the resolve, nothing plays.
		if (player == null && resolvedUrl != null)
		{
			// A copy with only the URI replaced; currentItem keeps the original URL for status
			// polls.
			AudioItemBuilder builder = new AudioItemBuilder(currentItem);
			builder.uri = resolvedUrl;
			audioSource = builder.build();
			streamInfoTask = new StreamTrackInfoTask(streamErrorListener);
			// The status is read for the original URL, not the resolved one.
			streamInfoTask.execute(new String[] {currentItem.getUri()});
		}
	}

	/** Reads the stream's status after the delay; the result goes to StreamResolveListener. */
	void requestStreamInfo(final String url, long delay)
	{
		// Also cancels a song read that is running.
		cancelStreamInfoRequest();
		streamInfoRequest = new Runnable()
		{
			@Override
			public void run()
			{
				streamInfoTask = new StreamTrackInfoTask(streamResolveListener);
				streamInfoTask.execute(new String[] {url});
			}
		};
		handler.postDelayed(streamInfoRequest, delay);
	}

	void cancelStreamInfoRequest()
	{
		handler.removeCallbacks(streamInfoRequest);
		if (streamInfoTask != null)
		{
			streamInfoTask.cancel(true);
			streamInfoTask = null;
		}
		if (songInfoTask != null)
		{
			songInfoTask.cancel(true);
			songInfoTask = null;
		}
	}

	/** Reads the song title from the stream's own metadata; the result goes to SongInfoListener. */
	void requestSongInfo(String url)
	{
		songInfoTask = new ShoutcastMetadataTask(this, SONG_INFO_TIMEOUT);
		songInfoTask.execute(new String[] {url});
	}

	@Override
	public void onMetadata(String metadata, String stationName)
	{
		// metadata must not be null; an empty title is reported as no metadata.
		songInfoListener.onMetadataLoaded(metadata.length() > 0 ? new MetadataBuilder().title(metadata).build() : MetadataResult.empty());
	}

	/** The song is known or not found: the stream's status is polled again later. */
	void onSongInfoFinished()
	{
		songInfoTask = null;
		if (!isStopped() && currentItem != null)
		{
			// Polls every 15 s on Wi-Fi and every 30 s on mobile.
			requestStreamInfo(currentItem.getUri(), NetworkUtil.isOnWifi(this) ? STREAM_INFO_DELAY_WIFI : STREAM_INFO_DELAY_MOBILE);
		}
	}
}

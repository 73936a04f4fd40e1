/*
 * Shows one episode of a podcast playlist and drives its playback and download through two bound
 * services, AudioService and AudioCacheService. onStart loads the playlist, binds both services
 * and registers three broadcast receivers. onStop saves the cache, unbinds and unregisters, so the
 * service fields and receivers are usable only between those two calls. The shown episode is
 * currentTrackIndex, and getCurrentFileUrl turns it into the URI that keys cache entries and
 * filters each incoming broadcast. User actions and receiver callbacks funnel into the same update
 * methods (showTrack, updateSeekBar, setStatusText, updateMenuItems), which re-read service state
 * on every call rather than keeping their own copy.
 */
package com.mivorio.dev86290.app279257;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.util.Date;

public class Podcast5811_Episode extends SherlockActivity {
	/**
	 * Gates the download entries in onCreateContextMenu and all three download-related options
	 * items in onPrepareOptionsMenu. It is static, so every instance of this activity shares one
	 * value.
	 */
	private static boolean downloadEnabled = true;

	/**
	 * Consulted once in onCreate to decide whether the action bar's home button acts as "up" for
	 * the "list" screen.
	 */
	private static ListProvider actionBarHelper = new ListProvider();

	/**
	 * Main-thread handler that AudioCacheServiceReceiver uses to post StatusClearTask 4.5 seconds
	 * after a delete.
	 */
	final Handler handler = new Handler();
	/**
	 * The same connection object must go to both bindService and unbindService, so it is created
	 * once per activity and kept for the activity's whole life.
	 */
	private ServiceConnection audioServiceConnection = new EpisodeAudioConnection(this);
	private ServiceConnection cacheServiceConnection = new EpisodeCacheConnection(this);

	/**
	 * Blinker that runs while playback is paused. startTimeBlinking and stopTimeBlinking read
	 * and set its running flag so it is never posted twice.
	 */
	private RepeatingTask timeBlinker = new RepeatingTask(new BlinkTask(this));
	/**
	 * Posted on the seek bar with a one-second delay by updateSeekBar, and only while the service
	 * reports it is playing.
	 */
	Runnable progressRunnable = new ProgressRunnable(this);
	/**
	 * Each receiver field is non-null exactly while that receiver is registered: onStart creates
	 * and registers it when the field is null, and onStop unregisters it and sets the field back
	 * to null.
	 */
	private AudioServiceReceiver audioServiceReceiver;
	private AudioCacheServiceReceiver cacheServiceReceiver;
	private FileDownloaderReceiver fileDownloaderReceiver;

	/**
	 * The view fields are looked up lazily with findViewById the first time a helper needs them.
	 * onStop clears statusText and seekBar so that they are looked up again after a restart.
	 */
	private View buttonsView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	TextView currentTimeText;
	SeekBar seekBar;
	private TextView totalTimeText;
	private TextView statusText;
	private ImageView backgroundImage;
	ProgressBar downloadProgress;
	/**
	 * The menu item fields stay null until onCreateOptionsMenu has inflated the options menu, so
	 * every method that uses them checks for null first.
	 */
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem gotoCurrentItem;
	private MenuItem deleteItem;

	/**
	 * serviceBound records a finished bind and serviceBindRequested a bind call already made.
	 * onStart binds only when both are false, which keeps it from binding twice, and onStop clears
	 * both.
	 */
	boolean serviceBound;
	private boolean serviceBindRequested;
	/**
	 * audioService and cacheService may be null at any point, and onStop sets them back to null.
	 * Every method that uses them therefore checks for null or falls back, for example to sending
	 * an intent to the service instead.
	 */
	AudioService audioService;
	boolean cacheServiceBound;
	private boolean cacheBindRequested;
	AudioCacheService cacheService;
	boolean cacheLoaded;
	/**
	 * Whether BlinkTask shows the current time on its next run.
	 */
	boolean showTimeOnBlink;

	/**
	 * currentTrackIndex is -1 while no episode is shown, and showTrack sets it only once it has
	 * found an item at the requested index. iconResId is -1 until onCreate has looked it up.
	 */
	Playlist playlist;
	int currentTrackIndex = -1;
	int iconResId = -1;

	/**
	 * While this is false, onCreateOptionsMenu removes the share item instead of building its
	 * share intent.
	 */
	private boolean shareEnabled = false;

	/**
	 * Refreshed from preferences on every onStart and used by the context menu's Play entry. The
	 * Play button reads the preference again at click time instead of using this field.
	 */
	PlayMode playMode = PlayMode.STREAM;

	/**
	 * Callers test this method's result for null and then use the seekBar field directly, relying
	 * on the lookup having filled it in.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		return seekBar;
	}

	/**
	 * Also installed on the whole buttons area while playing, so tapping anywhere there pauses
	 * playback.
	 */
	private class PauseClickListener implements View.OnClickListener {
		public void onClick(View v) {
			pausePlayback();
		}
	}
	private PauseClickListener pauseClickListener  = new PauseClickListener();

	/**
	 * Both branches start playback with the play mode read from preferences at the moment of the
	 * click.
	 */
	private class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (isCurrentTrackActive() && audioService.isPaused()) {
				startPlayback(PodcastPreferences.getPlayMode(Podcast5811_Episode.this));
			} else {
				startPlayback(PodcastPreferences.getPlayMode(Podcast5811_Episode.this));
			}
		}
	}
	private PlayClickListener playClickListener = new PlayClickListener();

	/**
	 * The cache's view of the URI wins unless it reports NONE, or no cache service is bound.
	 * Example: the service is playing a file the cache marks DOWNLOADED, so DOWNLOADED is shown
	 * rather than the PLAYING default.
	 */
	final CacheStatus resolveStatus(String uri, CacheStatus defaultStatus) {
		CacheStatus result = cacheService != null ? cacheService.getState(uri) : CacheStatus.NONE;
		if (result == CacheStatus.NONE) {
			result = defaultStatus;
		}
		return result;
	}

	/**
	 * Refreshes the whole screen for the item at index: texts, cache status, saved position,
	 * duration, menus and play/pause state. If there is no playlist or getItem returns null,
	 * nothing changes, including currentTrackIndex.
	 */
	void showTrack(int index) {
		if (playlist != null) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				currentTrackIndex = index;
				final String title = item.getTitle();
				final String description = item.getDescription();
				// A date that parses is shown relative to now, with minute granularity and
				// abbreviated units and month. A date string that does not parse is shown as it
				// stands, and a missing or empty date hides the date view.
				String relativeDate = "";
				if (item.getDate() != null && item.getDate().length() > 0) {
					Date date = DateFormatUtil.parseDate(item.getDate());
					Date currentDate = new Date();
					if (date != null) {
						relativeDate = DateUtils.getRelativeTimeSpanString(date.getTime(), currentDate.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
					} else {
						relativeDate = item.getDate();
					}
				}
				final TextView titleView = (TextView)findViewById(R.id.title_text);
				if (titleView != null) {
					titleView.setText(title);
				}
				final TextView trackView = (TextView)findViewById(R.id.track_text);
				if (currentTrackIndex != -1 && playlist != null) {
					// The index is zero-based, so the item at index 0 of a 12-item playlist is
					// shown with the values 1 and 12.
					String text = getString(R.string.x_of_y, currentTrackIndex + 1, playlist.size());
					if (trackView != null) {
						trackView.setText(text);
						trackView.setVisibility(View.VISIBLE);
					}
				} else {
					if (trackView != null) {
						trackView.setVisibility(View.GONE);
					}
				}

				final TextView dateView = (TextView)findViewById(R.id.date_text);
				if (relativeDate != null && relativeDate.length() > 0) {
					if (dateView != null) {
						dateView.setText(relativeDate);
						dateView.setVisibility(View.VISIBLE);
					}
				} else {
					if (dateView != null) {
						dateView.setVisibility(View.GONE);
					}
				}

				final TextView descriptionView = (TextView)findViewById(R.id.description_text);
				if (descriptionView != null) {
					if (description != null) {
						descriptionView.setText(description);
					} else {
						descriptionView.setText(getString(R.string.no_description));
					}
				}

				final TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
				final View artistLine = findViewById(R.id.artist_line);
				final TextView artistText = (TextView)findViewById(R.id.artist_text);
				final String label = "";
				if (label.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(label);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				// The status and the saved position come from the cache first. The seek bar's
				// maximum is set only afterwards, and only when the item's duration is known.
				updateDownloadStatus(item.getUri());
				updateProgressFromCache(item.getUri());

				// Durations are in seconds while the seek bar and formatTime work in milliseconds.
				// Example: 90 seconds gives a maximum of 90000, and formatTime is given 90000.
				if (item.getDurationSeconds() > 0) {
					String text = TimeFormatter.formatTime(item.getDurationSeconds() * 1000);
					setTotalTime(text);
					if (getSeekBar() != null) {
						seekBar.setMax(item.getDurationSeconds() * 1000);
					}
				}
				updateMenuVisibility();
				updateMenuItems();

				// Brings the buttons, blinking and status in line with the service's current
				// state. This block mirrors the STATE_CHANGED handling in AudioServiceReceiver.
				if (audioService != null) {
					updatePlayPauseButtons(audioService.isPlaying());

					PlaybackState state = audioService.getState();
					if (state == PlaybackState.Playing) {
						updateSeekBar();
						// Blinking is only wanted while paused; while playing, updateSeekBar posts
						// progressRunnable instead.
						stopTimeBlinking();
						String uri = getCurrentFileUrl();
						CacheStatus status = resolveStatus(uri, CacheStatus.PLAYING);
						setStatusText(status);
					} else if (state == PlaybackState.Paused) {
						startTimeBlinking();
						setStatusText(CacheStatus.PAUSED);
					} else if (state == PlaybackState.Stopped) {
						resetProgress();
						stopTimeBlinking();
						String uri = getCurrentFileUrl();
						CacheStatus status = resolveStatus(uri, CacheStatus.STOPPED);
						setStatusText(status);
					} else if (state == PlaybackState.Preparing) {
						stopTimeBlinking();

						// "Buffering" is shown only for remote items that the cache does not
						// report as locked. For a locked item the text already shown stays.
						if (playlist != null) {
							AudioItem current = playlist.getItem(currentTrackIndex);
							if (current != null && current.isRemote()) {
								boolean locked = cacheService != null ? cacheService.isLocked(current.getUri()) : false;
								if (!locked) {
									String status = getString(R.string.buffering);
									showStatus(status);
								}
							}
						}
					}
				}

				// The event category embeds the title resolved from iconResId, so it stays the
				// same for every episode of this podcast.
				Analytics.trackEvent("Podcast (" + MenuHelper.resolveTitle(this, iconResId) + ")", "Show Track", title);
			}
		}
	}

	/**
	 * Starting the service keeps it running after this activity unbinds in onStop. Binding happens
	 * only when not yet bound; when already bound, the seek bar is refreshed at once from the live
	 * service.
	 */
	private void startAndBindService(Intent intent) {
		startService(intent);
		if (!serviceBound) {
			serviceBindRequested = true;
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	/**
	 * Skips an id that the menu already holds, so a branch that adds an entry a second time does
	 * not duplicate it. New entries go in group NONE with order 0.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int titleResId)
	{
		android.view.MenuItem item = menu.findItem(id);
		if (item == null) {
			menu.add(Menu.NONE, id, 0, titleResId);
		}
	}

	/**
	 * STOPPED and READY clear the line instead of showing a word; every other status shows its own
	 * text from getText.
	 */
	private void setStatusText(CacheStatus status) {
		if (statusText == null) {
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null) {
			if (status == CacheStatus.STOPPED || status == CacheStatus.READY) {
				statusText.setText("");
			} else {
				String text = status.getText(this);
				statusText.setText(text);
			}
		}
	}

	/**
	 * Picks one way to play the shown episode. Local or failed items are played directly,
	 * unsupported ones are ignored, and remote ones are played from the cache when locked,
	 * streamed when the mode is STREAM, or otherwise queued for download. Nothing happens unless
	 * currentTrackIndex is valid in the playlist.
	 */
	private void startPlayback(PlayMode mode) {
		if (playlist != null && playlist.isValidIndex(currentTrackIndex)) {
			// The bound service is given this playlist before the PLAY intent arrives, so the
			// TRACK_INDEX extra indexes into the same list.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.applyPlaylist();
				audioService.setAutoAdvance(true);
			}
			AudioItem item = playlist.getItem(currentTrackIndex);
			if (item != null) {
				if (item.isLocal() || item.isFailed()) {
					Intent intent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", currentTrackIndex);
					// Player type 2 is the same value that AudioServiceReceiver requires before it
					// treats a state change as this screen's track.
					intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
					// The resume point is the seek bar's progress in milliseconds, or 0 without a
					// seek bar. It is also stored in the cache under the item's URI, where
					// updateProgressFromCache and updateSeekBar later read it back.
					int seekPosition = getSeekPosition();
					intent.putExtra("com.mivorio.dev86290.app279257.extra.SEEK_TO", seekPosition);
					if (cacheService != null) {
						cacheService.putInt(item.getUri(), seekPosition);
					}
					setStatusText(CacheStatus.PLAYING);

					startAndBindService(intent);
				} else if (item.isUnsupported()) {
					// unsupported formats are not played
				} else if (item.isRemote()) {
					// Without a bound cache service no remote branch can run, and the user gets
					// the "unable to access cache" toast instead.
					if (cacheService != null) {
						boolean locked = cacheService.isLocked(item.getUri());
						// A locked item is played through the same PLAY intent as a local one. The
						// status shows STREAMING only when the service already has this track
						// loaded and prepared, and PLAYING otherwise.
						if (locked) {
							Intent intent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", currentTrackIndex);
							intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
							int seekPosition = getSeekPosition();
							intent.putExtra("com.mivorio.dev86290.app279257.extra.SEEK_TO", seekPosition);
							cacheService.putInt(item.getUri(), seekPosition);

							if (audioService != null) {
								String uri = audioService.getCurrentItem().getUri();
								if (!isCurrentTrack(uri) || !audioService.isPrepared()) {
									setStatusText(CacheStatus.PLAYING);
								} else {
									setStatusText(CacheStatus.STREAMING);
								}
							} else {
								setStatusText(CacheStatus.PLAYING);
							}

							startAndBindService(intent);
						} else if (mode == PlayMode.STREAM) {
							Intent intent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, this.getApplicationContext(), AudioService.class);
							intent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", currentTrackIndex);
							intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
							int seekPosition = getSeekPosition();
							intent.putExtra("com.mivorio.dev86290.app279257.extra.SEEK_TO", seekPosition);
							cacheService.putInt(item.getUri(), seekPosition);

							if (audioService != null) {
								String uri = audioService.getCurrentItem().getUri();
								if (!isCurrentTrack(uri) || !audioService.isStreaming()) {
									setStatusText(CacheStatus.STREAMING);
								} else {
									setStatusText(CacheStatus.PLAYING);
								}
							} else {
								setStatusText(CacheStatus.STREAMING);
							}

							startAndBindService(intent);
						} else if (isDownloadable(item.getUri())) {
							String uri = item.getUri();
							if (uri != null && uri.length() > 0) {
								if (NetworkUtil.isExternalStorageAvailable()) {
									// The current position is saved first, so playback after the
									// download can resume from it.
									cacheService.putInt(item.getUri(), getSeekPosition());

									// The intent fallback in onContextItemSelected pairs a true
									// third argument with the AUTOPLAY extra, so this request asks
									// for playback once the download finishes. A false result is
									// reported only through a toast.
									boolean result = cacheService.download(uri, false, true);
									if (!result) {
										Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Shows exactly one of the play and pause buttons and retargets the buttons area's click
	 * listener to match. Example: playing true hides play, shows pause, and makes a tap on the
	 * area pause.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
		}
		if (playButton != null) {
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * False whenever no cache service is bound. Otherwise true for every state except QUEUED,
	 * DOWNLOADING, DOWNLOADED and PLAYING; NONE and CANCELLED, for example, count as downloadable.
	 */
	private boolean isDownloadable(String uri)
	{
		boolean result = false;

		if (cacheService != null) {
			CacheStatus status = cacheService.getState(uri);
			if (status != CacheStatus.QUEUED &&
					status != CacheStatus.DOWNLOADING &&
					status != CacheStatus.DOWNLOADED &&
					status != CacheStatus.PLAYING) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * True when the service holds this same playlist, whichever track it is on.
	 */
	private boolean isPlaylistActive()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Counts both QUEUED and DOWNLOADING as in progress, and is false whenever no cache service is
	 * bound.
	 */
	private boolean isDownloading(String uri)
	{
		boolean result = false;

		if (cacheService != null) {
			CacheStatus status = cacheService.getState(uri);
			if (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Stricter than isPlaylistActive: the service must also be on the very index this screen
	 * shows.
	 */
	private boolean isCurrentTrackActive()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == currentTrackIndex;
	}

	/**
	 * An empty URI never matches. getCurrentFileUrl returns "" when no track is shown, so without
	 * this check a broadcast with an empty file would match that state.
	 */
	final boolean isCurrentTrack(String uri) {
		return uri != null && uri.length() > 0 && uri.equals(getCurrentFileUrl());
	}

	/**
	 * Does nothing unless the service is on this playlist and on the shown index. The cache entry
	 * is marked PAUSED before the PAUSE intent is sent.
	 */
	final void pausePlayback() {
		if (audioService != null && playlist != null) {
			boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == currentTrackIndex;
			if (currentTrack) {
				if (cacheService != null) {
					cacheService.setState(getCurrentFileUrl(), CacheStatus.PAUSED);
				}
				startService(new Intent("com.mivorio.dev86290.app279257.audio.action.PAUSE", null, this.getApplicationContext(), AudioService.class));
			}
		}
	}

	/**
	 * Shows free text as it stands, unlike setStatusText, which maps a CacheStatus to text and
	 * blanks some states.
	 */
	final void showStatus(String text) {
		if (statusText == null) {
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null) {
			statusText.setText(text);
		}
	}

	private int getSeekPosition() {
		return getSeekBar() != null ? seekBar.getProgress() : 0;
	}

	/**
	 * Leaves the current status text untouched when no cache service is bound.
	 */
	final void updateDownloadStatus(String uri) {
		if (cacheService != null) {
			CacheStatus status = cacheService.getState(uri);
			setStatusText(status);
		}
	}

	final String getCurrentFileUrl()
	{
		// Returns "" when there is no playlist or currentTrackIndex names no item.
		return playlist != null && playlist.isValidIndex(currentTrackIndex) ? playlist.getItem(currentTrackIndex).getUri() : "";
	}

	/**
	 * Only a saved position greater than zero is applied. Zero or no entry leaves the seek bar and
	 * time text as they were.
	 */
	final void updateProgressFromCache(String uri)
	{
		if (cacheService != null) {
			int position = cacheService.getInt(uri);
			if (position > 0) {
				if (getSeekBar() != null) {
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.formatTime(position));
				}
			}
		}
	}

	/**
	 * The "go to current track" item is visible when the service holds this playlist and the
	 * playlist's current index differs from the shown one. The menu is invalidated only when
	 * visibility actually changes, to avoid needless redraws.
	 */
	final void updateMenuVisibility()
	{
		if (gotoCurrentItem != null) {
			boolean visible = gotoCurrentItem.isVisible();

			boolean found = false;
			if (audioService != null && currentTrackIndex != -1) {
				if (isPlaylistActive()) {
					found = (playlist != null && playlist.getCurrentIndex() == currentTrackIndex) ? false : true;
				} else {
					found = false;
				}
			}

			if (visible != found) {
				gotoCurrentItem.setVisible(found);
				this.invalidateOptionsMenu();
			}
		}
	}

	private void setTotalTime(String total)
	{
		if (totalTimeText == null) {
			totalTimeText = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeText != null) {
			totalTimeText.setText(total);
		}
	}

	/**
	 * Keeps the download, cancel and delete items in line with the cache state of the shown item,
	 * invalidating the menu once and only if any item changed. Here cancel shows only for
	 * DOWNLOADING, while onPrepareOptionsMenu also shows it for QUEUED.
	 */
	final void updateMenuItems()
	{
		boolean changed = false;
		if (cacheService != null && playlist != null) {
			String uri = getCurrentFileUrl();
			AudioItem item = playlist.getItem(currentTrackIndex);
			// Download and cancel are offered only for remote items that are not locked in the
			// cache, delete only for remote items that are.
			boolean valid = item != null && item.isRemote() && (!cacheService.isLocked(uri));

			if (downloadItem != null) {
				boolean visible = valid && isDownloadable(uri);
				if (visible != downloadItem.isVisible()) {
					downloadItem.setVisible(visible);
					changed = true;
				}
			}

			if (cancelDownloadItem != null) {
				boolean visible = valid && (cacheService != null && cacheService.getState(uri) == CacheStatus.DOWNLOADING);
				if (visible != cancelDownloadItem.isVisible()) {
					cancelDownloadItem.setVisible(visible);
					changed = true;
				}
			}

			if (deleteItem != null) {
				boolean visible = item != null && item.isRemote() && cacheService.isLocked(uri);
				if (visible != deleteItem.isVisible()) {
					deleteItem.setVisible(visible);
					changed = true;
				}
			}
		} else {
			// With no cache service or no playlist none of the three actions applies, so each item
			// that is still visible is hidden.
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				changed = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				changed = true;
			}
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				changed = true;
			}
		}

		if (changed) {
			this.invalidateOptionsMenu();
		}
	}

	final void setCurrentTime(String current)
	{
		if (currentTimeText == null) {
			currentTimeText = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeText != null) {
			currentTimeText.setText(current);
		}
	}

	/**
	 * Uses the seekBar field directly, looking it up only when it is null. The time text is set to
	 * "0:00" even when no seek bar is found.
	 */
	final void resetProgress()
	{
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		setCurrentTime("0:00");
	}

	/**
	 * Looks the seek bar up again on every call. If the service is not prepared or is on another
	 * track, the position comes from the cache. Otherwise the live duration and position are used,
	 * and progressRunnable is scheduled while playing.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean currentTrack = playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && audioService.getTrackIndex() == currentTrackIndex;
			// Example: the screen shows track 3 while the service plays track 5. The bar shows
			// track 3's saved position from the cache, or 0 when none is saved.
			if (!audioService.isPrepared() || !currentTrack) {
				AudioItem item = playlist != null ? playlist.getItem(currentTrackIndex) : null;
				if (cacheService != null && item != null) {
					int position = cacheService.getInt(item.getUri());
					if (position > 0) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.formatTime(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			} else {
				// The maximum comes from the service's duration here, not from the item metadata
				// that showTrack used, so the two can differ.
				seekBar.setMax(audioService.getDuration());
				int position = audioService.getPosition();
				if (position > 0) {
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.formatTime(position));
				} else {
					seekBar.setProgress(0);
					setCurrentTime("0:00");
				}
				int duration = audioService.getDuration();
				if (duration > 0) {
					setTotalTime(TimeFormatter.formatTime(duration));
				} else {
					setTotalTime("0:00");
				}
				// Schedules only the first progress tick; any further ticks are left to
				// progressRunnable itself.
				if (audioService.isPlaying()) {
					seekBar.postDelayed(progressRunnable, 1000L);
				}
			}

			// A fresh SeekListener is attached on every call, replacing the previous one.
			seekBar.setOnSeekBarChangeListener(new SeekListener(this));

			// The buttons show "playing" only if the service is playing and is on the shown track.
			boolean playing = audioService.isPlaying() && currentTrack;
			updatePlayPauseButtons(playing);
		}
	}

	/**
	 * Posts the blinker's runner after its interval and sets its running flag directly on the
	 * task, so a second call while running posts nothing.
	 */
	final void startTimeBlinking()
	{
		if (timeBlinker != null) {
			RepeatingTask task = timeBlinker;
			if (!task.running) {
				task.handler.postDelayed(task.runner, task.intervalMillis);
				task.running = true;
			}
		}
	}

	final void stopTimeBlinking()
	{
		// Does nothing until the current-time text has been looked up, even if the blinker is
		// running. It makes the time text visible again in case blinking left it hidden.
		if (timeBlinker != null && currentTimeText != null) {
			RepeatingTask task = timeBlinker;
			task.handler.removeCallbacks(task.runner);
			task.running = false;
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs the shared back hook and then finishes the activity directly instead of calling the
	 * superclass.
	 */
	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		finish();
	}

	/**
	 * Handles the ids 11 to 19 that onCreateContextMenu adds. Each download or delete action goes
	 * through the bound cache service when there is one, and otherwise sends the matching intent
	 * to AudioCacheService.
	 */
	@Override
	public boolean onContextItemSelected (android.view.MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId()) {
			case MENU_ITEM_DOWNLOAD_AND_PLAY: {
				Intent intent;
				if (cacheService != null) {
					// The final argument selects autoplay: true here, false for a plain download,
					// matching the AUTOPLAY extra in each intent fallback.
					cacheService.download(getCurrentFileUrl(), false, true);
				} else {
					intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", getCurrentFileUrl());
					intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", true);
					startService(intent);
				}
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast5811");
				break; }
			case MENU_ITEM_DOWNLOAD: {
				Intent intent;
				if (cacheService != null) {
					cacheService.download(getCurrentFileUrl(), false, false);
				} else {
					intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", getCurrentFileUrl());
					intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
					startService(intent);
				}
				break; }
			case MENU_ITEM_CANCEL_DOWNLOAD: {
				if (cacheService != null) {
					cacheService.cancelDownload(getCurrentFileUrl());
				}
				break; }
			case MENU_ITEM_STREAM: {
				// Stream ignores the preferred mode, while Play uses playMode as it was refreshed
				// in the last onStart.
				startPlayback(PlayMode.STREAM);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast5811");
				break; }
			case MENU_ITEM_PLAY: {
				startPlayback(playMode);
				Analytics.trackEvent("Podcast Episode", "Play", "Podcast5811");
				break; }
			case MENU_ITEM_PAUSE: {
				// Pausing from the menu requires the service to be on the shown track;
				// pausePlayback repeats that check itself.
				if (isCurrentTrackActive()) {
					pausePlayback();
				}
				break; }
			case MENU_ITEM_STOP: {
				if (isPlaylistActive()) {
					startService(new Intent("com.mivorio.dev86290.app279257.audio.action.STOP", null, Podcast5811_Episode.this.getApplicationContext(), AudioService.class));
				}
				break;
			}
			// Seeks the service to 0 and clears the saved position of the playlist's current item,
			// which may not be the shown one. The seek bar is reset only when the shown track is
			// the active one.
			case MENU_ITEM_REWIND: {
				if (isPlaylistActive()) {
					audioService.seekTo(0);
					if (cacheService != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null) {
							cacheService.putInt(currentItem.getUri(), 0);
						}
					}
					if (getSeekBar() != null) {
						if (isCurrentTrackActive()) {
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}
				}
				break; }
			// Deleting reports back through the DELETED broadcast, which AudioCacheServiceReceiver
			// turns into a status line and a toast.
			case MENU_ITEM_DELETE: {
				Intent intent;
				if (cacheService != null) {
					cacheService.deleteItem(getCurrentFileUrl());
				} else {
					intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", getCurrentFileUrl());
					startService(intent);
				}
				break; }
			default:
				// Any id not handled here goes to the superclass and its result is returned.
				result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Sets up the views and listeners that do not depend on a service. Loading the playlist and
	 * binding the services happen in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_episode_podcast5811);
		Analytics.onActivityCreate(this);

		// A local statusText variable is used here, so the field is still filled in lazily later.
		// The parse is guarded because parseColor throws IllegalArgumentException on a malformed
		// string.
		TextView statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null) {
			int color = 0;
			try {
				color = Color.parseColor("#bebebe");
				statusText.setTextColor(color);
			} catch (IllegalArgumentException ex) {
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			// Registering the play, pause and buttons views for context menus makes a long press
			// on them open the menu from onCreateContextMenu.
			registerForContextMenu(playButton);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		if (iconResId == -1) {
			iconResId = MenuHelper.getIconResId(this, "com.mivorio.dev86290.app279257.Podcast5811");
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Without an icon resource (iconResId below 0) the title falls back to the app name.
			MenuHelper.configureActionBar(actionBar, true, actionBarHelper.shouldUseHomeAsUp(this, "list"));
			if (iconResId >= 0) {
				MenuHelper.setActionBarTitle(actionBar, MenuHelper.resolveTitle(this, iconResId));
			} else {
				MenuHelper.setActionBarTitle(actionBar, getString(R.string.app_name));
			}
		}

		final View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// ARGB value with alpha 0x7f out of 0xff, so the frosting is a roughly
			// half-transparent dark grey.
			int color = 0x7f333333;
			backgroundFrosting.setBackgroundColor(color);
		}

		// Restores the index saved under "Track" in onSaveInstanceState. When playlist is still
		// null here, as on a fresh instance, onStart does the showing instead.
		if (savedInstanceState != null) {
			currentTrackIndex = savedInstanceState.getInt("Track");
			if (playlist != null && currentTrackIndex != -1) {
				showTrack(currentTrackIndex);
			}
		}

		// This block runs only with a playlist but no index. It then reloads the playlist from the
		// manager and shows the TRACK_INDEX extra, or -1 when the extra is absent.
		if (playlist != null && currentTrackIndex == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int startTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = Podcast5811_PlaylistManager.getCurrentPlaylist();
				showTrack(startTrackIndex);
			}
		}

		ActivityHooks.onCreate(this);

		// The device's volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Context menu ids run from 11 (download and play) to 19 (delete) and are dispatched in
	 * onContextItemSelected.
	 */
	private static final int MENU_GROUP_PLAYER 			= 11;
	static final int MENU_ITEM_DOWNLOAD_AND_PLAY	= MENU_GROUP_PLAYER + 0;
	static final int MENU_ITEM_DOWNLOAD  			= MENU_GROUP_PLAYER + 1;
	static final int MENU_ITEM_CANCEL_DOWNLOAD  	= MENU_GROUP_PLAYER + 2;
	static final int MENU_ITEM_STREAM				= MENU_GROUP_PLAYER + 3;
	static final int MENU_ITEM_PLAY					= MENU_GROUP_PLAYER + 4;
	static final int MENU_ITEM_PAUSE				= MENU_GROUP_PLAYER + 5;
	static final int MENU_ITEM_STOP					= MENU_GROUP_PLAYER + 6;
	static final int MENU_ITEM_REWIND				= MENU_GROUP_PLAYER + 7;
	static final int MENU_ITEM_DELETE				= MENU_GROUP_PLAYER + 8;

	/**
	 * Builds the menu only when a cache service is bound and a playlist is loaded. A remote item
	 * that is not locked gets download, cancel, stream, pause and stop entries; any other item
	 * gets play, pause and stop. Rewind and delete are added last for both kinds.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (cacheService != null && playlist != null) {
				AudioItem item = playlist.getItem(currentTrackIndex);
				// Locked or local items fall to the else branch, where the item plays through the
				// service like a local file.
				if (item != null && item.isRemote() && (!cacheService.isLocked(getCurrentFileUrl()))) {
					if (downloadEnabled && isDownloadable(getCurrentFileUrl())) {
						addMenuItem(menu, MENU_ITEM_DOWNLOAD_AND_PLAY, R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, MENU_ITEM_DOWNLOAD, R.string.audio_context_menu_download);
					}
					if (isDownloading(getCurrentFileUrl())) {
						addMenuItem(menu, MENU_ITEM_CANCEL_DOWNLOAD, R.string.audio_context_menu_cancel_download);
					}

					String url = getCurrentFileUrl();
					final CacheStatus state = cacheService != null ? cacheService.getState(url) : null;
					// Streaming is offered unless the item is already streaming, downloading,
					// downloaded, playing or paused. A null state from an unbound cache cannot
					// reach here, because the enclosing block requires cacheService.
					final boolean streamable = cacheService != null && (state != CacheStatus.STREAMING && state != CacheStatus.DOWNLOADING && state != CacheStatus.DOWNLOADED && state != CacheStatus.PLAYING && state != CacheStatus.PAUSED);
					if (streamable) {
						addMenuItem(menu, MENU_ITEM_STREAM, R.string.audio_context_menu_stream);
					}
					// isCurrentTrackActive checks audioService for null first, so the isPlaying
					// calls after it run only when a service is bound.
					if (isCurrentTrackActive() && audioService.isPlaying()) {
						addMenuItem(menu, MENU_ITEM_PAUSE, R.string.audio_context_menu_pause);
					}
					if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
						addMenuItem(menu, MENU_ITEM_STOP, R.string.audio_context_menu_stop);
					}
				} else {
					if (audioService != null) {
						if (!isCurrentTrackActive() || !audioService.isPlaying()) {
							addMenuItem(menu, MENU_ITEM_PLAY, R.string.audio_context_menu_play);
						}
						if (isCurrentTrackActive() && audioService.isPlaying()) {
							addMenuItem(menu, MENU_ITEM_PAUSE, R.string.audio_context_menu_pause);
						}
						if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused())) {
							addMenuItem(menu, MENU_ITEM_STOP, R.string.audio_context_menu_stop);
						}
					} else {
						// With no service bound, isCurrentTrackActive is false, so the condition
						// is already true and audioService.isPlaying() is never called.
						if (!isCurrentTrackActive() || !audioService.isPlaying()) {
							addMenuItem(menu, MENU_ITEM_PLAY, R.string.audio_context_menu_play);
						}
					}
				}

				// Rewind is offered only when the seek bar has been looked up and shows a position
				// above 0.
				if (seekBar != null && seekBar.getProgress() > 0) {
					addMenuItem(menu, MENU_ITEM_REWIND, R.string.audio_context_menu_rewind);
				}

				// Delete is offered for any locked item, whether it is remote or not.
				boolean locked = cacheService.isLocked(getCurrentFileUrl());
				if (locked) {
					addMenuItem(menu, MENU_ITEM_DELETE, R.string.audio_context_menu_delete);
				}
			}
		}
	}

	/**
	 * Dialog id 0 is the about dialog; onPrepareDialog refreshes its analytics notice before each
	 * showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case 0:
				dialog = AboutDialog.createAboutDialog(this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Inflates the options menu and keeps references to the items that later methods show and
	 * hide. When sharing is enabled it also builds the share intent for the shown episode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		gotoCurrentItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		// The share text is fixed when the menu is created; it is not rebuilt when showTrack moves
		// to another episode.
		if (shareEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");

					// With a playlist but no item at currentTrackIndex, title stays empty, and
					// only the "listening to" wording is shared.
					String title = "";
					String activityTitle = getTitle().toString();
					if (playlist != null) {
						AudioItem currentItem = playlist.getItem(currentTrackIndex);
						if (currentItem != null) {
							String track = currentItem.getTitle();
							String artist = currentItem.getArtist();
							String album = currentItem.getAlbum();
							String date = currentItem.getDate();
							// Extra details go in parentheses after the title, joined by ", ".
							// Example: title T with artist A, album B and no date gives "T (A,
							// B)". A date that fails to parse is left out, so a title whose only
							// detail is such a date becomes "T ()".
							boolean hasInfo = ((artist != null && artist.length() > 0) || (album != null && album.length() > 0) || (date != null && date.length() > 0));
							if (hasInfo) {
								boolean hasArtist = artist != null && artist.length() > 0;
								boolean hasAlbum = album != null && album.length() > 0;
								boolean hasDate = date != null && date.length() > 0;
								String text = track + " (";
								if (hasArtist) {
									text = text + artist;
									if (hasAlbum) {
										text = text + ", " + album;
									}
									if (hasDate) {
										Date dateValue = DateFormatUtil.parseDate(date);
										if (dateValue != null) {
											CharSequence formattedDate = DateUtils.formatDateTime(this, dateValue.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
											text = text + ", " + formattedDate;
										}
									}
								}  else if (hasAlbum) {
									text = text + album;
									if (hasDate) {
										Date dateValue = DateFormatUtil.parseDate(date);
										if (dateValue != null) {
											CharSequence formattedDate = DateUtils.formatDateTime(this, dateValue.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
											text = text + ", " + formattedDate;
										}
									}
								} else if (hasDate) {
									Date dateValue = DateFormatUtil.parseDate(date);
									if (dateValue != null) {
										CharSequence formattedDate = DateUtils.formatDateTime(this, dateValue.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
										text = text + formattedDate;
									}
								}
								text = text + ")";
								track = text;
							}
							// The item's URI is always appended after a space, whether or not any
							// details were added.
							track = track + " ";
							track = track + currentItem.getUri();
							title = track;
						}
					} else {
						title = activityTitle;
					}

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					String text = getString(R.string.listening_to, title);
					intent.putExtra(Intent.EXTRA_TEXT, text);
					shareActionProvider.setShareIntent(intent);
				}
			}
		} else {
			// Removing the share item keeps an unconfigured share entry out of the menu.
			menu.removeItem(R.id.share);
		}

		// The common menu items are added to every options menu; MenuHelper.handleMenuItem in
		// onOptionsItemSelected handles their clicks.
		MenuHelper.addCommonMenuItems(inflater, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The shared hook runs before the superclass; blinking is stopped so the runner is not posted
	 * again after destruction.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);

		super.onDestroy();
		stopTimeBlinking();
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * The new intent replaces the stored one, so a later onStart reads its TRACK_INDEX. The
	 * playlist is swapped only when the manager has one, and no track change happens without an
	 * index.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			setIntent(intent);
			Playlist currentPlaylist = Podcast5811_PlaylistManager.getCurrentPlaylist();
			if (currentPlaylist != null) {
				playlist = currentPlaylist;
			}
			int index = intent.getIntExtra("TRACK_INDEX", -1);
			if (index != -1) {
				showTrack(index);
			}
		}
	}

	/**
	 * Mirrors the context menu actions for the action bar items. Ids not handled here go to
	 * MenuHelper first and to the superclass only if MenuHelper does not take them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.download: {
				Intent intent;
				if (cacheService != null) {
					cacheService.download(getCurrentFileUrl(), false, false);
				} else {
					intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", getCurrentFileUrl());
					intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
					startService(intent);
				}
				break; }
			case R.id.cancel_download: {
				if (cacheService != null) {
					cacheService.cancelDownload(getCurrentFileUrl());
				}
				break; }
			case R.id.preferences:
				startActivity(new Intent(this, PodcastPreferences.class));
				break;
			// Jumps to the playlist's current index. A toast tells the user when there is no
			// current track or no playlist at all.
			case R.id.goto_current_track:
				if (playlist != null) {
					int currentIndex = playlist.getCurrentIndex();
					if (currentIndex != -1) {
						showTrack(currentIndex);
					} else {
						String text = getString(R.string.no_current_track);
						Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					String text = getString(R.string.error_no_playlist);
					Toast	toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			// As in the context menu, the saved position cleared is that of the playlist's current
			// item, while the seek bar resets only when the shown track is active.
			case R.id.rewind: {
				if (isPlaylistActive()) {
					audioService.seekTo(0);
					if (cacheService != null && playlist != null) {
						AudioItem currentItem = playlist.getCurrentItem();
						if (currentItem != null) {
							cacheService.putInt(currentItem.getUri(), 0);
						}
					}
					if (getSeekBar() != null) {
						if (isCurrentTrackActive()) {
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
					}
				}
				break; }
			case R.id.stop: {
				if (isPlaylistActive()) {
					startService(new Intent("com.mivorio.dev86290.app279257.audio.action.STOP", null, Podcast5811_Episode.this.getApplicationContext(), AudioService.class));
				}
				break;
			}
			case R.id.delete: {
				Intent intent;
				if (cacheService != null) {
					cacheService.deleteItem(getCurrentFileUrl());
				} else {
					intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", getCurrentFileUrl());
					startService(intent);
				}
				break; }
			default:
				// result stays true when MenuHelper handles the item, and takes the superclass
				// answer otherwise.
				if (!MenuHelper.handleMenuItem(this, item)) {
					result = super.onOptionsItemSelected(item);
				}
				break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	/**
	 * Only dialog 0 needs preparing; any other id gets just the superclass handling.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case 0:
				AboutDialog.updateAnalyticsNotice(dialog);
				break;
		}
	}

	/**
	 * Recomputes every item's visibility each time the menu is about to show. Unlike
	 * updateMenuItems, it also honours downloadEnabled and treats QUEUED as cancellable.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (gotoCurrentItem != null) {
			if (playlist != null && audioService != null) {
				// Visible only when the service holds this playlist, the playlist has a current
				// index, and that index differs from the shown one. Example: the service plays
				// index 2 while this screen shows 4.
				boolean found = (playlist.isSamePlaylist(audioService.getPlaylist())) && playlist.getCurrentIndex() != -1 && playlist.getCurrentIndex() != currentTrackIndex;
				gotoCurrentItem.setVisible(found);
			} else {
				gotoCurrentItem.setVisible(false);
			}
		}

		// When downloads are disabled, or the cache or playlist is missing, all three
		// download-related items are hidden.
		if (Podcast5811_Episode.downloadEnabled && cacheService != null && playlist != null) {
			String uri = getCurrentFileUrl();
			AudioItem item = playlist.getItem(currentTrackIndex);
			boolean valid = item != null && item.isRemote() && (!cacheService.isLocked(uri));

			if (downloadItem != null) {
				boolean visible = valid && isDownloadable(uri);
				downloadItem.setVisible(visible);
			}

			if (cancelDownloadItem != null) {
				boolean visible = valid && isDownloading(uri);
				cancelDownloadItem.setVisible(visible);
			}

			if (deleteItem != null) {
				boolean visible = item != null && item.isRemote() && cacheService.isLocked(uri);
				deleteItem.setVisible(visible);
			}
		} else {
			if (downloadItem != null) {
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null) {
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null) {
				deleteItem.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * The index is saved under the key "Track", which onCreate reads back on recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Track", currentTrackIndex);
	}

	/**
	 * Order matters here: the playlist and track are shown first, then the services are bound and
	 * the receivers registered. Finally updateSeekBar refreshes from whatever service is already
	 * available.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityHooks.onStart(this);

		// An existing playlist is kept; the manager's current playlist is loaded only when none is
		// held.
		if (playlist == null) {
			playlist = Podcast5811_PlaylistManager.getCurrentPlaylist();
		}
		// A track index already held takes priority over the intent's TRACK_INDEX, so returning to
		// the screen keeps the episode that was shown.
		if (playlist != null) {
			if (currentTrackIndex != -1) {
				showTrack(currentTrackIndex);
			} else {
				Intent intent = getIntent();
				if (intent != null) {
					int startTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (startTrackIndex != -1) {
						showTrack(startTrackIndex);
					}
				}
			}
		}

		playMode = PodcastPreferences.getPlayMode(this);

		// The bind request is marked before bindService is called, so a second onStart before the
		// connection completes does not bind again.
		if (!serviceBound && !serviceBindRequested) {
			serviceBindRequested = true;
			Intent intent = new Intent("com.mivorio.dev86290.app279257.audio.action.START", null, this.getApplicationContext(), AudioService.class);
			// This START intent carries the same player type as the PLAY intents, which
			// AudioServiceReceiver checks.
			intent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
			this.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheServiceBound && !cacheBindRequested) {
			cacheBindRequested = true;
			Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.START", null, this.getApplicationContext(), AudioCacheService.class);
			this.bindService(intent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// The filter takes only the five actions that onReceive handles, each in the default
		// category.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (fileDownloaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.PROGRESS");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null) {
				registerReceiver(fileDownloaderReceiver, intentFilter);
			}
		}

		if (cacheServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADING");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheServiceReceiver = new AudioCacheServiceReceiver(this);
			if (cacheServiceReceiver != null) {
				registerReceiver(cacheServiceReceiver, intentFilter);
			}
		}

		// Fills the seek bar at once if a service is already bound, rather than waiting for the
		// next broadcast.
		updateSeekBar();

		Analytics.onActivityStart(this, "Podcast Episode");
	}

	/**
	 * Saves the cache before unbinding, then releases both services and all three receivers, and
	 * drops the cached statusText and seekBar views.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// The same file name is what AudioCacheServiceReceiver expects in the LOADED broadcast
		// before refreshing the menu.
		if (cacheService != null) {
			cacheService.saveCache("Podcast5811_cache.dat");
		} else {
			Intent intent = new Intent("com.mivorio.dev86290.app279257.AudioCache.action.SAVE_CACHE", null, this.getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", "Podcast5811_cache.dat");
			startService(intent);
		}

		// A bind still in progress is released as well, and clearing the requested flags lets the
		// next onStart bind again.
		if (serviceBound || serviceBindRequested) {
			// Once unbound, audioService is cleared, so the methods that check it fall back until
			// the next onStart binds again.
			this.unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBindRequested = false;
			audioService = null;
		}

		if (cacheServiceBound || cacheBindRequested) {
			this.unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheBindRequested = false;
			cacheService = null;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}

		if (cacheServiceReceiver != null) {
			unregisterReceiver(cacheServiceReceiver);
			cacheServiceReceiver = null;
		}

		// Clearing these makes setStatusText and getSeekBar look the views up again, since
		// updateSeekBar also reassigns seekBar on its own.
		statusText = null;
		seekBar = null;

		ActivityHooks.onStop(this);

		Analytics.onActivityStop(this);
	}

	/**
	 * Turns cache service broadcasts into status text, progress bar and menu updates for the shown
	 * episode. Every action except LOADED acts only when the broadcast's URI equals the current
	 * file URL.
	 */
	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		/**
		 * Holds the activity so that onReceive can update its views and call its package-private
		 * methods directly.
		 */
		final Podcast5811_Episode episode;

		public AudioCacheServiceReceiver(Podcast5811_Episode episode)
		{
			super();
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// LOADED is filtered by cache file name rather than URI, and only the file that onStop
			// saves counts.
			if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED".equals(action)) {
				final String filename = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (filename != null && filename.equals("Podcast5811_cache.dat")) {
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADING".equals(action)) {
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				// DOWNLOADED and ALREADY_IN_CACHE are handled alike: the progress bar is hidden
				// and the menu refreshed. Then the item either starts playing or is marked
				// DOWNLOADED, depending on AUTOPLAY.
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					if (episode.downloadProgress == null) {
						episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
					}
					if (episode.downloadProgress != null) {
						episode.downloadProgress.setVisibility(View.GONE);
					}
					episode.updateMenuItems();
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
					if (autoPlay) {
						Intent serviceIntent = new Intent("com.mivorio.dev86290.app279257.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
						episode.setStatusText(CacheStatus.PLAYING);
						if (uri != null && episode.cacheService != null && episode.playlist != null) {
							// -1 means there is no service position. In that case only the state
							// is written and the saved position is kept; otherwise the service's
							// current position is stored along with the state.
							int seekPosition = -1;
							if (episode.audioService != null) {
								seekPosition = episode.audioService.getPosition();
							}
							if (seekPosition != -1) {
								episode.cacheService.putIntWithState(uri, seekPosition, CacheStatus.PLAYING);
							} else {
								episode.cacheService.setState(uri, CacheStatus.PLAYING);
							}
						}
						serviceIntent.putExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", episode.currentTrackIndex);
						serviceIntent.putExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 2);
						// No seek position is sent with this PLAY intent, unlike those built in
						// startPlayback.
						episode.startAndBindService(serviceIntent);
					} else {
						episode.setStatusText(CacheStatus.DOWNLOADED);
						if (uri != null && episode.cacheService != null && episode.playlist != null) {
							int seekPosition = -1;
							if (episode.audioService != null) {
								seekPosition = episode.audioService.getPosition();
							}
							if (seekPosition != -1) {
								episode.cacheService.putIntWithState(uri, seekPosition, CacheStatus.DOWNLOADED);
							} else {
								episode.cacheService.setState(uri, CacheStatus.DOWNLOADED);
							}
						}
					}
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED".equals(action)) {
				// The deleted status line is cleared by StatusClearTask after 4500 ms, and a long
				// toast confirms the delete.
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					episode.showStatus(context.getString(R.string.status_deleted));
					if (episode.handler != null) {
						episode.handler.postDelayed(new StatusClearTask(this), 4500L);
					}
					Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED".equals(action)) {
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					episode.setStatusText(CacheStatus.CANCELLED);
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR".equals(action)) {
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					final String message = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
					if (message != null && message.length() > 0) {
						String statusText = context.getString(R.string.error_message, message);
						episode.showStatus(statusText);
					} else {
						episode.setStatusText(CacheStatus.ERROR);
					}
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				// Status changes name the file under the FILE extra, not FROM_URI like the other
				// cache actions.
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILE");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					final String statusName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.STATUS");
					if (statusName != null) {
						// valueOf needs the exact name of a CacheStatus constant; any other string
						// throws IllegalArgumentException.
						final CacheStatus status = CacheStatus.valueOf(statusName);
						episode.setStatusText(status);
						episode.updateMenuItems();
					}
				}
			}
		}
	}

	/**
	 * Follows the audio service's broadcasts for the shown episode: state changes, position ticks,
	 * track changes and errors.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		final Podcast5811_Episode episode;

		public AudioServiceReceiver(Podcast5811_Episode episode)
		{
			super();
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.mivorio.dev86290.app279257.broadcast.STATE_CHANGED".equals(action)) {
				final String stateStr = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.STATE");
				// A missing player type reads as 0 and so never counts as this screen's track.
				final int playerType = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.PLAYER_TYPE", 0);
				final AudioItem currentItem = intent.getParcelableExtra("com.mivorio.dev86290.app279257.extra.CURRENT_ITEM");
				boolean currentTrackActive = false;
				// The track counts as active only for player type 2, when the playlist's current
				// index is the shown one and the broadcast's item is the same track as the
				// playlist's current item.
				if (playerType == 2 && episode.playlist != null && currentItem != null) {
					if (episode.playlist.getCurrentIndex() == episode.currentTrackIndex && currentItem.isSameTrack(episode.playlist.getCurrentItem())) {
						currentTrackActive = true;
					}
				}
				// Handles each state the same way showTrack does, and refreshes the "go to
				// current" item on Playing.
				if (currentTrackActive) {
					final PlaybackState currentState = PlaybackState.valueOf(stateStr);
					episode.updatePlayPauseButtons(currentState == PlaybackState.Playing);
					if (currentState == PlaybackState.Playing) {
						episode.updateSeekBar();
						episode.stopTimeBlinking();
						final String uri = episode.getCurrentFileUrl();
						CacheStatus status = episode.resolveStatus(uri, CacheStatus.PLAYING);
						episode.setStatusText(status);
					} else if (currentState == PlaybackState.Paused) {
						episode.startTimeBlinking();
						episode.setStatusText(CacheStatus.PAUSED);
					} else if (currentState == PlaybackState.Stopped) {
						episode.resetProgress();
						episode.stopTimeBlinking();
						final String uri = episode.getCurrentFileUrl();
						CacheStatus status = episode.resolveStatus(uri, CacheStatus.STOPPED);
						episode.setStatusText(status);
					} else if (currentState == PlaybackState.Preparing) {
						episode.stopTimeBlinking();
						if (episode.playlist != null) {
							AudioItem current = episode.playlist.getItem(episode.currentTrackIndex);
							if (current != null && current.isRemote()) {
								boolean locked = episode.cacheService != null ? episode.cacheService.isLocked(current.getUri()) : false;
								if (!locked) {
									String status = episode.getString(R.string.buffering);
									episode.showStatus(status);
								}
							}
						}
					}
					if (PlaybackState.valueOf(stateStr) == PlaybackState.Playing) {
						episode.updateMenuVisibility();
					}
				} else {
					// Any state change for another player or another track resets this screen to
					// stopped-looking: position 0, the play button shown and no blinking.
					episode.resetProgress();
					episode.updatePlayPauseButtons(false);
					episode.stopTimeBlinking();
				}
			} else if ("com.mivorio.dev86290.app279257.broadcast.POSITION_CHANGED".equals(action)) {
				// Positions come in milliseconds for the named file. Each one updates the bar and
				// time text and is saved in the cache as the resume point.
				final String file = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILE");
				if (episode.isCurrentTrack(file)) {
					int position = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.SEEK_POSITION", 0);
					if (episode.getSeekBar() != null) {
						episode.seekBar.setProgress(position);
						episode.setCurrentTime(TimeFormatter.formatTime(position));
					}
					if (episode.cacheService != null) {
						episode.cacheService.putInt(file, position);
					}
				}
			} else if ("com.mivorio.dev86290.app279257.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// nothing to update for the now-playing text
			} else if ("com.mivorio.dev86290.app279257.broadcast.TRACK_CHANGED".equals(action)		) {
				// A broadcast without an index passes -1 here; a new index redraws the screen
				// through showTrack.
				final int index = intent.getIntExtra("com.mivorio.dev86290.app279257.extra.TRACK_INDEX", -1);
				if (index != episode.currentTrackIndex) {
					episode.showTrack(index);
				}
			} else if ("com.mivorio.dev86290.app279257.broadcast.ERROR".equals(action) && episode.audioService != null) {
				// Errors are shown only while a service is bound, and never change the menus.
				episode.setStatusText(CacheStatus.ERROR);
			}
		}
	}

	/**
	 * Shows the file downloader's progress, cancellation and errors for the shown episode,
	 * matching each broadcast to the current file URL.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver
	{
		final Podcast5811_Episode episode;

		public FileDownloaderReceiver(Podcast5811_Episode episode)
		{
			super();
			this.episode = episode;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// With a known total the status shows "x of y" and the progress bar is used; without
			// one only the byte count so far is shown.
			if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.PROGRESS".equals(action)) {
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					final long progress = intent.getLongExtra("com.mivorio.dev86290.app279257.extra.PROGRESS_BYTES", 0L);
					final long total = intent.getLongExtra("com.mivorio.dev86290.app279257.extra.TOTAL_BYTES", 0L);
					if (total > 0L) {
						String formatString = context.getString(R.string.downloading_x_of_y_bytesize);
						String statusText = TimeFormatter.formatProgress(context, progress, total, formatString);
						episode.showStatus(statusText);

						// Both values pass through the same conversion before reaching the
						// progress bar. The bar hides once progress reaches the maximum, so a
						// finished download leaves no full bar behind.
						int progressValue = TimeFormatter.toProgressValue(progress);
						int maxValue = TimeFormatter.toProgressValue(total);
						if (episode.downloadProgress == null) {
							episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
						}
						if (episode.downloadProgress != null) {
							episode.downloadProgress.setMax(maxValue);
							episode.downloadProgress.setProgress(progressValue);
							episode.downloadProgress.setVisibility(progressValue < maxValue ? View.VISIBLE : View.GONE);
						}
					} else {
						String formatString = context.getString(R.string.downloading_x_bytesize);
						String statusText = TimeFormatter.formatProgressBytes(context, progress, formatString);
						episode.showStatus(statusText);
					}
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED".equals(action)) {
				// A cancelled download blanks the progress bar and shows the CANCELLED status.
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					episode.setStatusText(CacheStatus.CANCELLED);
					if (episode.downloadProgress == null) {
						episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
					}
					if (episode.downloadProgress != null) {
						episode.downloadProgress.setVisibility(View.GONE);
					}
					episode.updateMenuItems();
				}
			} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR".equals(action)) {
				// A non-empty error message is shown in the error template; otherwise the generic
				// ERROR status is shown. Either way the progress bar is hidden and the menu
				// refreshed.
				final String uri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (uri != null && uri.length() > 0 && uri.equals(episode.getCurrentFileUrl())) {
					final String message = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
					if (message != null && message.length() > 0) {
						String statusText = context.getString(R.string.error_message, message);
						episode.showStatus(statusText);
					} else {
						episode.setStatusText(CacheStatus.ERROR);
					}
					if (episode.downloadProgress == null) {
						episode.downloadProgress = (ProgressBar)episode.findViewById(R.id.download_progress);
					}
					if (episode.downloadProgress != null) {
						episode.downloadProgress.setVisibility(View.GONE);
					}
					episode.updateMenuItems();
				}
			}
		}
	}
}

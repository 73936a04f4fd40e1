/*
 * Runs playlist jobs on the IntentService worker thread: loading a saved playlist from a private
 * file, expanding the current playlist with tracks from string-array resources, and saving it back
 * to disk. The intent action selects the job. Every job passes through a CacheState that is kept
 * both in a field and in SharedPreferences under "STATUS", so the static query helpers can report
 * progress to other components. Results go out as broadcasts, and the playlist in use is held in a
 * static field shared with callers. A CANCEL intent is handled early in onStartCommand, which sets
 * a flag and cancels the cache or expander job so that the running job can notice it.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class Podcast5811_PlaylistManager extends IntentService {
	/**
	 * Static, so it outlives any one service instance. Inside this class it is replaced only after
	 * a successful load or expand; callers may also replace it through setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because the worker thread writes this job and the main thread reads it in
	 * onStartCommand and onDestroy.
	 */
	private volatile PlaylistCache cache;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by a CANCEL intent and never cleared within an instance, so every later intent in
	 * the same instance is treated as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Mirrors the persisted status. broadcastError and the not-loaded broadcast read this field,
	 * so setStatus must run before they do.
	 */
	private volatile CacheState status = CacheState.UNKNOWN;

	public Podcast5811_PlaylistManager() {
		super("Podcast5811_PlaylistManager");
	}

	/**
	 * Returns a playlist only when the file reads without error or cancellation and is young
	 * enough; each other outcome returns null and leaves its reason in the status.
	 */
	private Playlist loadPlaylist(String filename, long maxage) {
		Playlist playlist = null;
		long now, age;

		cache = new PlaylistCache();

		if (cache != null) {
			try {
				// The time is taken before reading, so the age is measured from the start of the
				// load.
				now = System.currentTimeMillis();
				cache.load(this, filename);
				// A cancelled load leaves the status at LOADING, as set by the caller, and a failed
				// one sets ERROR_LOADING; both return null.
				if ((!cache.isCancelled()) && (!(cache.state == JobState.ERROR))) {
					age = now - cache.timestamp;
					// A maxage of zero or less turns off the age check, and a timestamp in the
					// future counts as stale. Example: with maxage 86400000 and a file written
					// 90000000 ms ago, age 90000000 > maxage, so the status is STALE and null is
					// returned.
					if ((maxage > 0) && ((age < 0) || (age > maxage))) {
						setStatus(CacheState.STALE);
					} else {
						playlist = new Playlist(cache, this);
						setStatus(CacheState.FRESH);
					}
				} else if (cache.state == JobState.ERROR) {
					setStatus(CacheState.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				setStatus(CacheState.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(CacheState.ERROR_LOADING);
			}
		}

		return playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Reads the persisted status, so any context can query it without a running service. It
	 * returns UNKNOWN when the key is absent; Enum.valueOf throws if the stored name matches no
	 * constant.
	 */
	static CacheState readStatus(ContextWrapper context) {
		CacheState status = CacheState.UNKNOWN;

		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				status = CacheState.valueOf(prefs.getString("STATUS", CacheState.UNKNOWN.name()));
			}
		}
		return status;
	}

	/**
	 * Writes the playlist through a PlaylistCache to a private app file and reports SAVED or
	 * ERROR_SAVING by status and broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		OutputStream out;
		DataOutputStream dos;

		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(CacheState.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(CacheState.SAVING);
			cache = new PlaylistCache(playlist);
			if (cache != null) {
				try {
					// RUNNING lets a CANCEL intent or onDestroy see an active job, though
					// onDestroy skips it while the status is SAVING.
					cache.state = JobState.RUNNING;
					out = null;
					dos = null;
					try {
						out = openFileOutput(filename, MODE_PRIVATE);
						dos = new DataOutputStream(new BufferedOutputStream(out));
						cache.write(dos);
						cache.state = JobState.DONE;
					} catch (IOException e) {
						cache.state = JobState.ERROR;
						throw e;
					} finally {
						// The nested finally closes the stream even when flush throws. A flush
						// error still reaches the outer catch and ends as ERROR_SAVING.
						if (dos != null) {
							try {
								dos.flush();
							} catch (IOException closeException) {
								throw closeException;
							} finally {
								dos.close();
							}
						}
					}
					// Reached only when writing, flushing and closing all succeed.
					setStatus(CacheState.SAVED);
					Intent savedIntent = new Intent();
					savedIntent.setAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_SAVED");
					savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					savedIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(savedIntent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(CacheState.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * commit() writes synchronously, so a readStatus call made right after this sees the new
	 * value.
	 */
	private void setStatus(CacheState status) {
		SharedPreferences prefs;
		SharedPreferences.Editor edit;

		this.status = status;
		prefs = getSharedPreferences("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			edit = prefs.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}

	/**
	 * Always carries the current status name. The filename and playlist id extras are added only
	 * when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent statusIntent = new Intent();

		statusIntent.setAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.ERROR");
		statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
		statusIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			statusIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			statusIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(statusIntent);
	}

	/**
	 * This helper and the two below derive their answer from the persisted status alone.
	 */
	static boolean isExpanding(ContextWrapper context) {
		CacheState status;

		status = readStatus(context);
		return (status == CacheState.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		CacheState status;

		status = readStatus(context);
		return ((status == CacheState.LOADING) || (status == CacheState.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		CacheState status;

		status = readStatus(context);
		return ((status == CacheState.SAVING) || (status == CacheState.EXPANDING));
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * A job still pending or running is marked cancelled, except a save, which is left to finish
	 * once the status is SAVING.
	 */
	@Override
	public void onDestroy() {
		if ((status != CacheState.SAVING) && (cache != null)) {
			if ((cache.state == JobState.PENDING) || (cache.state == JobState.RUNNING)) {
				cache.state = JobState.CANCELLED;
			}
		}
		if (expander != null) {
			if ((expander.isPending()) || (expander.isRunning())) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread one intent at a time and dispatches on the action string.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist playlist, expandedPlaylist;
		String action;
		String filename;
		long maxage;
		int filesId, titlesId, descriptionsId, trackTypesId;
		boolean saveafter;
		Intent loadedIntent;
		Intent expandedIntent;
		String[] fileArray, titleArray, descriptionArray, trackTypeArray;
		Resources resources;
		String playlistId;

		if (intent != null) {
			action = intent.getAction();
			if ("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(CacheState.LOADING);

				filename = intent.getStringExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, which is 24 hours.
				maxage = intent.getLongExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if ((filename == null) || ("".equals(filename))) {
					setStatus(CacheState.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					playlist = loadPlaylist(filename, maxage);
					// Cancellation is checked first, so even a successfully loaded playlist is
					// dropped and not made current.
					if ((cancelled) || ((cache != null) && (cache.isCancelled())) || ((expander != null) && (expander.isCancelled()))) {
						setStatus(CacheState.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							//Make the loaded playlist current and notify any receivers
							loadedIntent = new Intent();
							loadedIntent.setAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The playlist is made current before the broadcast goes out, so
							// receivers that fetch it get the new one.
							currentPlaylist = playlist;
							loadedIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(loadedIntent);
						}
					} else {
						//Notify any receivers that the playlist was not loaded
						loadedIntent = new Intent();
						loadedIntent.setAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// In this branch the status is STALE, NOT_FOUND or ERROR_LOADING, as set
						// by loadPlaylist.
						loadedIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.STATUS", status.name());
						loadedIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(loadedIntent);
					}
				}

			} else if ("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(CacheState.EXPANDING);
				// Expansion works on the current playlist. Without one it ends with
				// ERROR_EXPANDING and an error broadcast that has no extras.
				playlist = currentPlaylist;
				if (playlist != null) {
					playlistId = playlist.getId();
					filesId = intent.getIntExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILES_RES_ID", 0);
					titlesId = intent.getIntExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.TITLES_RES_ID", 0);
					descriptionsId = intent.getIntExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					trackTypesId = intent.getIntExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					filename = intent.getStringExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME");
					// An empty filename turns off the save. A null filename keeps the extra's
					// value, and savePlaylist then rejects it with ERROR_SAVING.
					saveafter = ("".equals(filename)) ? false : intent.getBooleanExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					expandedPlaylist = null;
					if (cancelled) {
						setStatus(CacheState.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else {
						if (playlist != null) {
							resources = getResources();
							if (resources != null) {
								expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
								if (expander != null) {
									fileArray = resources.getStringArray(filesId);
									titleArray = resources.getStringArray(titlesId);
									descriptionArray = resources.getStringArray(descriptionsId);
									trackTypeArray = resources.getStringArray(trackTypesId);
									// The builder copies the source playlist's metadata and adds
									// tracks from the four string arrays.
									expandedPlaylist = expander.setType(playlist.getType()).setAuthor(playlist.getAuthor()).setImageUrl(playlist.getImageUrl()).setDescription(playlist.getDescription()).addTracks(fileArray, titleArray, descriptionArray, trackTypeArray).build();
								}
							}
						}
					}
					// The !cancelled guard below stops a second error broadcast after the early
					// cancelled branch has already sent one.
					if ((expander != null) && (expander.isCancelled())) {
						setStatus(CacheState.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(CacheState.EXPANDED);
						if (expandedPlaylist != null) {
							//Make the expanded playlist current and notify any receivers
							expandedIntent = new Intent();
							expandedIntent.setAction("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							expandedIntent.putExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
							sendBroadcast(expandedIntent);
						}
						// The save runs after the EXPANDED broadcast, so the status moves on to
						// SAVING and then to SAVED or ERROR_SAVING.
						if (saveafter) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else if (!cancelled) {
						setStatus(CacheState.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(CacheState.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if ("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.SAVE".equals(action)) {
				// A null current playlist makes savePlaylist end with ERROR_SAVING.
				setStatus(CacheState.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev86290.app279257.PlaylistManager.extra.FILENAME"));

			} else if ("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.CANCEL".equals(action)) {
				//Do nothing - the cancellation code in onStartCommand will take care of that case
			}
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, so a CANCEL takes effect while an earlier
	 * job is still in onHandleIntent. The CANCEL intent is still passed to super and reaches
	 * onHandleIntent, where it does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if ("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				cancelled = true;
				if (cache != null) {
					cache.state = JobState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Asks the service to stop. Once it stops, onDestroy cancels any remaining cache
				// or expander job.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}

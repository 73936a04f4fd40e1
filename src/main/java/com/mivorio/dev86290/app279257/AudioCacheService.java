/*
 * Runs an Android service that holds the audio cache map and forwards every AudioCache call to it.
 * It also starts separate services that download files and save or load the map, then tracks their
 * results. onStartCommand sends each requested action to download, deleteItem, saveCache or
 * loadCache. Each helper service reports back through broadcasts, and the three nested receivers
 * registered in onCreate catch them. The receivers update item states or the shared fields
 * loading, saving, loadedFile and pendingLoad, then send this service's own AudioCache broadcasts.
 * Switching to another cache file saves the current file first, and the pending file is loaded
 * when that save ends.
 */
package com.mivorio.dev86290.app279257;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCache {

	/**
	 * Each receiver is created and registered at most once, in onCreate, and is unregistered and
	 * set to null in onDestroy.
	 */
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	private final Handler handler = new Handler();

	/**
	 * Flags and file names of the load and save in progress. A request for the same file is
	 * skipped while its name is stored here, and the receivers clear the name when the helper
	 * reports any outcome.
	 */
	boolean loading;
	String loadingFile;
	boolean saving;
	String savingFile;
	/**
	 * Name of the cache file whose map is now in values. It stays empty until a load completes,
	 * and while it is empty selectCache loads directly without saving first.
	 */
	String loadedFile = "";
	/**
	 * File that selectCache wants loaded once the save in progress ends. An empty string means
	 * nothing is waiting.
	 */
	String pendingLoad = "";
	AudioCacheListener listener;
	/**
	 * Replaced by the map that a completed load delivers, and set to null in onDestroy, so each
	 * delegating method below checks for null first.
	 */
	AudioCache values = new AudioCacheMap();

	/**
	 * From API 33 the receivers are registered as not exported, so other apps cannot send them
	 * broadcasts. Older versions use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	public final CacheItem getItem(String key) {
		// With no map it returns CacheItem.empty() rather than null, so callers need no null
		// check.
		return (values != null) ? values.getItem(key) : CacheItem.empty();
	}

	@Override
	public final String getDirectory() {
		String ret = "";
		AudioCache cache = values;
		if (cache != null) {
			ret = cache.getDirectory();
		}
		return ret;
	}

	/**
	 * Resends a finished download to app listeners, carrying the source URI, the local path and
	 * whether playback should start.
	 */
	final void broadcastDownloaded(String fromURI, String toPath, boolean autoPlay) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromURI);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", toPath);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", autoPlay);
		sendBroadcast(intent);
	}

	@Override
	public final void putInt(String key, int value) {
		AudioCache cache = values;
		if (cache != null) {
			cache.putInt(key, value);
		}
	}

	/**
	 * Three methods send the same ERROR action with different extras: this one sends ERROR_MESSAGE
	 * and FROM_URI, broadcastFileError sends FILE, and broadcastError sends FILE set to an empty
	 * string. Listeners must accept any of these shapes.
	 */
	final void broadcastErrorMessage(String file, String errorMessage) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE", errorMessage);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", file);
		sendBroadcast(intent);
	}

	final void broadcastCancelled(String file) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", file);
		sendBroadcast(intent);
	}

	@Override
	public final void putString(String key, String value) {
		AudioCache cache = values;
		if (cache != null) {
			cache.putString(key, value);
		}
	}

	/**
	 * The status travels as its enum constant name, so a receiver must turn it back with
	 * CacheStatus.valueOf.
	 */
	final void broadcastStatusChange(String file, CacheStatus status) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILE", file);
		sendBroadcast(intent);
	}

	final void broadcastFileError(String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILE", fileName);
		sendBroadcast(intent);
	}

	@Override
	public final boolean hasKey(String key) {
		return (values != null) ? values.hasKey(key) : false;
	}

	final void broadcastLoaded(String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}

	final void broadcastDeleted(String fromURI, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromURI);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}

	@Override
	public final void putIntWithState(String key, int value, CacheStatus status) {
		AudioCache cache = values;
		if (cache != null) {
			cache.putIntWithState(key, value, status);
		}
	}

	@Override
	public final boolean isLocked(String key) {
		return (values != null) ? values.isLocked(key) : false;
	}

	final void broadcastSaved(String fileName) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
		sendBroadcast(intent);
	}

	@Override
	public final int getInt(String key) {
		// Returns -1 when no map is present, so a caller can tell a missing cache apart from any
		// stored non-negative value.
		return (values != null) ? values.getInt(key) : -1;
	}

	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FILE", "");
		sendBroadcast(intent);
	}

	@Override
	public final CacheStatus getState(String key) {
		// Reports NONE when no map exists, the same answer a caller would expect for an unknown
		// key.
		return (values != null) ? values.getState(key) : CacheStatus.NONE;
	}

	@Override
	public final void setState(String key, CacheStatus state) {
		AudioCache cache = values;
		if (cache != null) {
			cache.setState(key, state);
		}
	}

	@Override
	public final void putBoolean(String key, boolean value) {
		AudioCache cache = values;
		if (cache != null) {
			cache.putBoolean(key, value);
		}
	}

	@Override
	public final String getString(String key) {
		return (values != null) ? values.getString(key) : "";
	}

	@Override
	public final String getFilePath(String key) {
		return (values != null) ? values.getFilePath(key) : "";
	}

	@Override
	public final String getTitle(String key) {
		return (values != null) ? values.getTitle(key) : "";
	}

	final void broadcastDownloading(String fromURI, String toPath) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", fromURI);
		intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", toPath);
		sendBroadcast(intent);
	}

	/**
	 * Starts the saver service with the whole map and the target name. Empty or null names are
	 * ignored, and so is a second request for the file already being saved. savingFile is set
	 * before the start so the saver receiver can match the reply.
	 */
	final void saveCache(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			AudioCache cache = values;
			if (cache != null && !fileName.equals(savingFile)) {
				Intent intent = new Intent(this, AudioCacheSaver.class);
				// The map goes into the intent before onDestroy sets values to null, so the save
				// still gets the data.
				intent.putExtra("com.mivorio.dev86290.app279257.extra.AUDIO_CACHE", (AudioCacheMap) values);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
				saving = true;
				savingFile = fileName;
				startService(intent);
			}
		}
	}

	/**
	 * Starts the loader service for the file and records it in loadingFile. The loader receiver
	 * accepts only a reply whose FILENAME equals that value. Once the load ends, loadingFile is
	 * reset to an empty string, so the same file can be loaded again later.
	 */
	final void loadCache(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			AudioCache cache = values;
			if (cache != null && !fileName.equals(loadingFile)) {
				Intent intent = new Intent(this, AudioCacheLoader.class);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
				loading = true;
				loadingFile = fileName;
				startService(intent);
				// Clear the cache filename parameter associated with the current pending load, because the cache has just been requested for loading.
				if (fileName.equals(pendingLoad)) {
					pendingLoad = "";
				}
			}
		}
	}

	@Override
	public final void addListener(AudioCacheListener listener) {
		this.listener = listener;
	}

	/**
	 * With nothing loaded yet, the file is loaded at once. Otherwise the current file is saved
	 * first, and the saver receiver loads pendingLoad when the save succeeds, is cancelled or
	 * fails. For example, with loadedFile "a.dat", selecting "b.dat" sets pendingLoad to "b.dat"
	 * and calls saveCache("a.dat"). The SAVED reply for "a.dat" then calls loadCache("b.dat").
	 */
	public final void selectCache(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			if (loadedFile != null && loadedFile.length() != 0) {
				if (!fileName.equals(loadedFile)) {
					// Save the current cache first; the pending one is loaded once saving ends.
					pendingLoad = fileName;
					// If "a.dat" is already being saved, saveCache does nothing, and the pending
					// file is picked up when that earlier save reports back.
					saveCache(loadedFile);
				} else {
					// Already loaded: clear the pending cache filename parameter.
					pendingLoad = "";
				}
			} else {
				loadCache(fileName);
			}
		}
	}

	/**
	 * Sends a cancel only for an item whose state is DOWNLOADING. A QUEUED or finished item is
	 * left alone, and the state becomes CANCELLED only when the downloader's CANCELLED broadcast
	 * arrives.
	 */
	public final void cancelDownload(String uri) {
		if (values != null && uri != null && uri.length() > 0) {
			CacheStatus state = values.getState(uri);
			if (state != CacheStatus.QUEUED && state == CacheStatus.DOWNLOADING) {
				// Cancel the Service
				Intent intent = new Intent("com.mivorio.dev86290.app279257.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", uri);
				startService(intent);
			}
		}

	}

	/**
	 * Returns false when the map, the URI or the network is missing, and true otherwise. True
	 * means the file was found already cached or a download was started, not that the download
	 * succeeded.
	 */
	public final boolean download(String uri, boolean overwrite, boolean autoPlay) {

		boolean ret = true;
		if (values != null && uri != null && uri.length() > 0) {
			// The shortcut is tried only when overwrite is false and the map reports the key as
			// locked. If the stored path no longer exists on disk, control falls through to a
			// fresh download.
			if (!overwrite && values.isLocked(uri)) {
				// Test for a existing file
				String path = values.getString(uri);
				File existingFile = new File(path);
				if(existingFile.exists()) {
					values.setState(uri, CacheStatus.READY);
					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev86290.app279257.AudioCache.broadcast.ALREADY_IN_CACHE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", uri);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", path);
					intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", autoPlay);
					sendBroadcast(intent);
					// Returns early so no download service is started for a file that is already
					// present.
					return ret;
				}
			}
			boolean networkAvailable = NetworkUtil.isAvailable();
			if (networkAvailable) {
				// The state is set to QUEUED before the downloader starts. The downloader's
				// DOWNLOADING broadcast later moves it on, and that is the only state
				// cancelDownload acts on.
				values.setState(uri, CacheStatus.QUEUED);
				// Make sure the cache directory exists
				File directory = new File(values.getDirectory());
				// mkdirs returns false when the directory already exists, so its result is
				// ignored.
				directory.mkdirs();
				// The target path stored for the uri is the item's title (its file name) in the cache
				// directory, and is then read back for TO_PATH.
				String path = new File(values.getDirectory(), values.getTitle(uri)).getPath();
				values.putString(uri, path);
				Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", uri);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.TO_PATH", values.getString(uri));
				intent.putExtra("com.mivorio.dev86290.app279257.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", autoPlay);
				intent.putExtra("com.mivorio.dev86290.app279257.extra.OVERWRITE", false);
				// Gives the downloader MIME types to refuse, so a returned HTML page is not saved
				// as audio.
				ArrayList<String> badMimeTypes = new ArrayList<String>();
				badMimeTypes.add("text/html");
				intent.putStringArrayListExtra("com.mivorio.dev86290.app279257.extra.UNACCEPTABLE_MIME_TYPES", badMimeTypes);
				startService(intent);
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns false only when the map or URI is missing, the network is unavailable, or the item
	 * is not locked. A locked item with an empty path also returns true, with no change made.
	 */
	public final boolean deleteItem(String uri) {
		boolean ret = true;
		if (values != null && uri != null && uri.length() > 0) {
			boolean networkAvailable = NetworkUtil.isAvailable();
			if (networkAvailable) {
				if (values.isLocked(uri)) {
					String path = values.getString(uri);
					if (path != null && path.length() > 0) {
						File file = new File(path);
						if (file.exists()) {
							// The delete runs as a task with a callback adapter that holds the
							// service, the URI and the path. Those values travel with the task so
							// the adapter can refer to this item when the task reports back.
							DeleteFileTask task = new DeleteFileTask(new DeleteCallbackAdapter(this, uri, path));
							task.execute(path);
						} else {
							// The file is already gone, so the flag is cleared and the item marked
							// READY directly, with no task.
							values.putBoolean(uri, false);
							values.setState(uri, CacheStatus.READY);
						}
					}
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onCreate() {
		NetworkUtil.setContext(this);
		// AudioCacheMap.EMPTY is compared by reference and swapped for a fresh map, so the service
		// listener is never attached to that shared instance.
		if (values == null || values == AudioCacheMap.EMPTY) {
			values = new AudioCacheMap();
		}
		values.addListener(new AudioCacheServiceListener(this));

		// Each receiver block runs only while its field is null, so a receiver already set is not
		// registered twice.
		boolean needToReceive = false;

		if (downloaderReceiver == null) {
			needToReceive = true;
		}
		if (needToReceive) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, intentFilter);
			}
		}

		needToReceive = false;
		if (saverReceiver == null) {
			needToReceive = true;
		}
		if (needToReceive) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, intentFilter);
				// Resetting the flags as each receiver is registered means no save or load is seen
				// as in progress when the service starts.
				saving = false;
				savingFile = "";
			}
		}

		needToReceive = false;
		if (loaderReceiver == null) {
			needToReceive = true;
		}
		if (needToReceive) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, intentFilter);
				loading = false;
				loadingFile = "";
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new ServiceBinder that wraps this service.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true lets the system call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onDestroy() {
		// Receivers are unregistered and the in-progress names cleared before the final save.
		// Clearing savingFile keeps saveCache from skipping that save, but the saver's reply is no
		// longer received here.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		// Save the cache
		saveCache(loadedFile);
		if (values != null) {
			// The listener is detached before the map is dropped, so the map holds no link back to
			// this stopped service.
			values.addListener(null);
		}
		values = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action is compared with equals on the returned string, so each start intent must
		// carry an action.
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.START")) {
		} else if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.SAVE_CACHE")) {
			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				// Save and load both fall back to the same default file name when FILENAME is
				// missing or empty.
				fileName = "com.mivorio.dev86290.app279257_cache.dat";
			}
			saveCache(fileName);
		} else if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.LOAD_CACHE")) {
			String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
			if (fileName == null || fileName.length() == 0) {
				fileName = "com.mivorio.dev86290.app279257_cache.dat";
			}
			loadCache(fileName);
		} else if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.SET_ITEM")) {
		} else if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.DOWNLOAD")) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.OVERWRITE", false);
			boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
			download(fromUri, overwrite, autoPlay);
		} else if (action.equals("com.mivorio.dev86290.app279257.AudioCache.action.DELETE")) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
			deleteItem(fromUri);
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service for
		// these one-shot commands.
		return START_NOT_STICKY;
	}

	/**
	 * Turns the downloader's broadcasts into state changes on items the map already knows.
	 * Broadcasts for unknown URIs are ignored.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver {

		final AudioCacheService service;
	
		public FileDownloaderReceiver(AudioCacheService audioCacheService) {
			this.service = audioCacheService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This check is separate from the chain below. The actions differ, so at most one
			// branch runs for each broadcast.
			if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			
				String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (key != null && key.length() > 0) {
					if (service.values.hasKey(key)) {
						String path = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.TO_PATH");
						service.values.setState(key, CacheStatus.DOWNLOADING);
						service.broadcastDownloading(key, path);
					}
				}
			
			}
			if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			
				String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (key != null && key.length() > 0) {
					if (service.values.hasKey(key)) {
						String path = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.TO_PATH");
						// The flag set to true here is the same one deleteItem clears, and
						// download checks it through isLocked before reusing a file.
						service.values.putBoolean(key, true);
						service.values.setState(key, CacheStatus.DOWNLOADED);
						boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app279257.extra.AUTOPLAY", false);
						service.broadcastDownloaded(key, path, autoPlay);
					}
				}
			
			} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.CANCELLED".equals(action)) {
			
				String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (key != null && key.length() > 0) {
					if (service.values.hasKey(key)) {
						service.values.setState(key, CacheStatus.CANCELLED);
					}
				}
			
			} else if ("com.mivorio.dev86290.app279257.FileDownloader.broadcast.ERROR".equals(action)) {
			
				String key = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FROM_URI");
				if (key != null && key.length() > 0) {
					if (service.values.hasKey(key)) {
						service.values.setState(key, CacheStatus.ERROR);
						String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.ERROR_MESSAGE");
						// A non-empty message is passed on with the URI. Otherwise a generic error
						// with an empty FILE extra is sent.
						if (errorMessage != null && errorMessage.length() > 0) {
							service.broadcastErrorMessage(key, errorMessage);
						} else {
							service.broadcastError();
						}
					}
				}
			
			}
		}
	}

	/**
	 * Ends a save whose file name equals savingFile, and ignores replies for any other file.
	 * Saved, cancelled and error replies all clear the save state and then start any pending load,
	 * so a failed save does not block switching caches.
	 */
	public static class AudioCacheSaverReceiver extends BroadcastReceiver {

		final AudioCacheService service;
	
		public AudioCacheSaverReceiver(AudioCacheService audioCacheService) {
			this.service = audioCacheService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.SAVED".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.savingFile)) {
						service.broadcastSaved(fileName);
						service.saving = false;
						service.savingFile = "";
						// Load pending cache file, if set; reset the value afterwards
						if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
							service.loadCache(service.pendingLoad);
							// loadCache has already cleared pendingLoad when it matched. This
							// second clear also covers the case where loadCache skipped because
							// that file was already loading.
							service.pendingLoad = "";
						}
					}
				}

			} else if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.savingFile)) {
						service.broadcastCancelled(fileName);
						service.saving = false;
						service.savingFile = "";
						// Load pending cache file, if set; reset the value afterwards
						if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
							service.loadCache(service.pendingLoad);
							service.pendingLoad = "";
						}
					}
				}

			} else if ("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast.ERROR".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.savingFile)) {
						service.broadcastError();
						service.saving = false;
						service.savingFile = "";
						// Load pending cache file, if set; reset the value afterwards
						if (service.pendingLoad != null && service.pendingLoad.length() > 0) {
							service.loadCache(service.pendingLoad);
							service.pendingLoad = "";
						}
					}
				}

			}
		}
	}

	/**
	 * Handles the loader's replies only for the file in loadingFile. A successful load replaces
	 * the whole map and records the file as loaded, while a cancel or error leaves the old map and
	 * loadedFile unchanged.
	 */
	public static class AudioCacheLoaderReceiver extends BroadcastReceiver {

		final AudioCacheService service;
	
		public AudioCacheLoaderReceiver(AudioCacheService audioCacheService) {
			this.service = audioCacheService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.LOADED".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.loadingFile)) {
						service.loadedFile = fileName;
						// The new map replaces values, so the listener attached in onCreate stays
						// on the old map and a new listener is added to this one.
						service.values = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app279257.extra.AUDIO_CACHE");
						// Clear the filename parameter for the current pending cache load operation, because it has just now been loaded.
						if (fileName.equals(service.pendingLoad)) {
							service.pendingLoad = "";
						}
						service.values.addListener(new AudioCacheLoaderListener(this));
						service.broadcastLoaded(fileName);
						// The loading fields are cleared only after LOADED is broadcast, so any
						// load started by a listener of that broadcast is skipped while
						// loadingFile still holds this name.
						service.loading = false;
						service.loadingFile = "";
					}
				}

			} else if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.loadingFile)) {
						service.broadcastCancelled(fileName);
						service.loading = false;
						service.loadingFile = "";
					}
				}

			} else if ("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.ERROR".equals(action)) {

				String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
				if (fileName != null) {
					if (fileName.equals(service.loadingFile)) {
						service.broadcastError();
						service.loading = false;
						service.loadingFile = "";
					}
				}

			}
		}
	}
}

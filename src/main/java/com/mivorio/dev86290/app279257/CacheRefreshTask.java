/*
 * Runs in the background to bring the cache service's per-URL records into line with the screen's
 * playlist and with what the audio service is playing. doInBackground goes through the playlist
 * items in order. It clears cached flags for files that can no longer be reached, starts queued
 * downloads when the device is online, and writes the play state of each item. It returns true
 * when any record changed. onPostExecute then tells the list adapter to redraw. All state comes
 * from the shared Podcast5811 fields.
 */
package com.mivorio.dev86290.app279257;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    final Podcast5811 podcast;

    public CacheRefreshTask(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // If the playlist or the cache service is null, the result stays false and nothing is
        // redrawn.
        boolean result = false;
        if (podcast.playlist != null && podcast.audioCacheService != null) {
            boolean storageAvailable;
            String state = Environment.getExternalStorageState();
            // A read-only mount still counts as available, so cached files on it keep their flag.
            if ("mounted".equals(state) || "mounted_ro".equals(state)) {
                storageAvailable = true;
            } else {
                storageAvailable = false;
            }
            boolean connected = NetworkUtil.isConnected();
            if (podcast.audioService != null) {
                // The loaded track only matters when the service holds this same playlist.
                // Otherwise every item is compared against the empty item.
                boolean isCurrentPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                AudioItem playing;
                if (isCurrentPlaylist) {
                    playing = podcast.audioService.getCurrentItem();
                } else {
                    playing = AudioItem.empty();
                }
                int count = podcast.playlist.size();
                result = false;
                // isCancelled is checked on every pass, so a cancelled task stops partway through
                // the list. Changes already made stay in place.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrentlyLoadedTrack = item.isSameTrack(playing);
                        if (podcast.audioCacheService.hasKey(url)) {
                            CacheItem cacheItem = podcast.audioCacheService.getItem(url);
                            // drop the cached flag when storage is unavailable or the check fails
                            if (cacheItem.isCached() && !(storageAvailable && podcast.isCachedFileAvailable(url))) {
                                podcast.audioCacheService.putBoolean(url, false);
                                result = true;
                            }
                            CacheStatus status = cacheItem.getStatus();
                            // A queued item is downloaded only while connected, and only if it is
                            // downloadable and not local. While offline it stays queued for a
                            // later run.
                            if (connected && status == CacheStatus.QUEUED) {
                                if (item.isDownloadable() && !item.getLocation().isLocal()) {
                                    podcast.audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!isCurrentPlaylist || !isCurrentlyLoadedTrack)) {
                                podcast.audioCacheService.setState(url, CacheStatus.STOPPED);
                                result = true;
                            }
                        }
                        // The loaded track's state follows the service: STREAMING or PLAYING while
                        // playing, PAUSED when paused. In any other case the stored state is left
                        // alone.
                        if (isCurrentPlaylist && isCurrentlyLoadedTrack) {
                            if (podcast.audioService.isPlaying()) {
                                if (podcast.audioService.isStreaming()) {
                                    podcast.audioCacheService.setState(url, CacheStatus.STREAMING);
                                    result = true;
                                } else {
                                    podcast.audioCacheService.setState(url, CacheStatus.PLAYING);
                                    result = true;
                                }
                            } else if (podcast.audioService.isPaused()) {
                                podcast.audioCacheService.setState(url, CacheStatus.PAUSED);
                                result = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service, only the cached-flag check runs and play states are not
                // touched.
                int count = podcast.playlist.size();
                result = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (podcast.audioCacheService.hasKey(url) && podcast.audioCacheService.getItem(url).isCached()
                                && !(storageAvailable && podcast.isCachedFileAvailable(url))) {
                            podcast.audioCacheService.putBoolean(url, false);
                            result = true;
                        }
                    }
                }
            }
        }
        // The task is raw-typed, so the flag is boxed and onPostExecute receives it as an Object.
        return new Boolean(result);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean cacheStateChanged;
        cacheStateChanged = (Boolean) result;
        // The list is redrawn only when at least one record changed and the task was not
        // cancelled.
        if (!isCancelled() && cacheStateChanged.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

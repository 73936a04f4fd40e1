/*
 * Connects the Podcast5811 screen to the cache service. When the service connects, the service is
 * stored, the cache file is loaded, caching is turned on for a matching audio playlist, the
 * adapter receives the cache and a refresh task starts. When it disconnects, the service is
 * dropped and removed from the adapter.
 */
package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection implements ServiceConnection {
    final Podcast5811 podcast;

    PodcastCacheConnection(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        podcast.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        podcast.cacheServiceBound = true;
        podcast.audioCacheService.loadCache("Podcast5811_cache.dat");
        // Read without the negations, this means the audio service exists, the playlist exists and
        // the service holds the same playlist.
        if (!(podcast.audioService == null || podcast.playlist == null || !podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))) {
            podcast.audioService.setCacheEnabled(true);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.setCache(podcast.audioCacheService);
        }
        (podcast.cacheLoadTask = new CacheRefreshTask(podcast)).execute();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        podcast.cacheServiceBound = false;
        // Unlike the audio connection, this nulls the reference, so CacheRefreshTask skips its
        // cache work until the service connects again.
        podcast.audioCacheService = null;
        PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.setCache(null);
        }
    }
}

/*
 * Connects the Podcast5811 screen to the audio playback service. When the service connects, the
 * service is stored, the screen's playlist and the service's playlist are brought into line, a
 * cache refresh task starts and the options menu is rebuilt. When the service disconnects, only
 * the bound flag changes.
 */
package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Podcast5811 podcast;

    AudioServiceConnection(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
        podcast.audioServiceBound = true;
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist servicePlaylist = podcast.audioService.getPlaylist();
            // An empty or missing service playlist receives the screen's playlist. An equivalent
            // one replaces the screen's playlist and the adapter's, so all three share the
            // service's object. Any other playlist is left untouched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.applyPlaylist();
                podcast.audioService.setCacheEnabled(Podcast5811.offlineEnabled);
            } else if (podcast.playlist.isSamePlaylist(servicePlaylist)) {
                podcast.playlist = servicePlaylist;
                podcast.audioService.applyPlaylist();
                podcast.audioService.setCacheEnabled(Podcast5811.offlineEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            (podcast.cacheLoadTask = new CacheRefreshTask(podcast)).execute();
            if (podcast.listNeedsRefresh) {
                podcast.populateList(podcast.getListView());
            }
        }
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The audioService field keeps its last reference; only the flag is cleared.
        podcast.audioServiceBound = false;
    }
}

package com.mivorio.dev86290.app279257;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Podcast5811 podcast;

    AudioServiceConnection(Podcast5811 p) {
        podcast = p;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
        podcast.audioServiceBound = true;
        Podcast5811.access$3000();
        if (podcast.playlist != null && podcast.audioService != null) {
            Playlist pl = podcast.audioService.getPlaylist();
            if (pl == null || pl.size() == 0) {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.applyPlaylist();
                podcast.audioService.setCacheEnabled(Podcast5811.access$4000());
            } else if (podcast.playlist.isSameSource(pl)) {
                podcast.playlist = pl;
                podcast.audioService.applyPlaylist();
                podcast.audioService.setCacheEnabled(Podcast5811.access$4000());
                Podcast5811.access$4000();
                PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(pl);
                }
            }
            Podcast5811.access$4000();
            Podcast5811.access$5900(podcast);
            if (podcast.listNeedsRefresh) {
                Podcast5811.access$6500(podcast);
                Podcast5811.access$6600(podcast);
            }
        }
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        podcast.audioServiceBound = false;
    }
}

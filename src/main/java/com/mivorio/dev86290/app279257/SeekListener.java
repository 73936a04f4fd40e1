/*
 * Handles seek bar drags on the episode screen. A user drag seeks the audio service only when the
 * service is on this episode's track. The time label and the position stored in the cache service
 * are updated in either case.
 */
package com.mivorio.dev86290.app279257;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Podcast5811_Episode episode;

    SeekListener(Podcast5811_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean currentTrack = true;
        // Changes that code makes to the progress are ignored, so they neither seek nor write to
        // the cache. With no service, nothing updates.
        if (fromUser && this.episode.audioService != null) {
            boolean samePlaylist = this.episode.playlist != null && this.episode.playlist.isSamePlaylist(this.episode.audioService.getPlaylist());
            // The track counts as current only when the service holds the same playlist and its
            // track index equals currentTrackIndex.
            if (!samePlaylist || this.episode.audioService.getTrackIndex() != this.episode.currentTrackIndex) {
                currentTrack = false;
            }
            if (currentTrack) {
                this.episode.audioService.seekTo(progress);
            }
            this.episode.setCurrentTime(TimeFormatter.formatTime(progress));
            if (this.episode.cacheService != null) {
                // The position is stored under the current file URL only when a cache service
                // exists.
                this.episode.cacheService.putInt(this.episode.getCurrentFileUrl(), progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

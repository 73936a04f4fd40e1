package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Context;

/**
 * Builds the empty playlist a screen starts from: its path, modes and the screens it belongs to.
 * The tracks come later, from PlaylistExpander or the saved file.
 */
final class PlaylistBuilder {
    /**
     * Defaults used when a setter is not called: no path, play in order, no repeat.
     */
    String path = "";
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;

    /** The owner, refresh mode and detail screen are the screen's own; nothing here keeps them. */
    PlaylistBuilder(Context context) {
    }

    PlaylistBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    PlaylistBuilder setOwner(Activity owner) {
        return this;
    }

    PlaylistBuilder setRefreshMode(PlaylistRefreshMode refreshMode) {
        return this;
    }

    PlaylistBuilder setShuffleMode(ShuffleMode shuffleMode) {
        this.shuffleMode = shuffleMode;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setDetailActivity(String detailActivity) {
        return this;
    }

    /**
     * Each call returns a new playlist with no tracks, so one builder can make several.
     */
    Playlist build() {
        Playlist playlist = new Playlist(path);
        playlist.shuffleMode = shuffleMode;
        playlist.repeatMode = repeatMode;
        return playlist;
    }
}

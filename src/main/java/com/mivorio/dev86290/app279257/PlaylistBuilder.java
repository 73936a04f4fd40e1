package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Context;

/**
 * Builds the empty playlist a screen starts from: its path, modes and the screens it belongs to.
 * The tracks come later, from PlaylistExpander or the saved file.
 */
final class PlaylistBuilder {
    final Context context;
    String path = "";
    Activity owner;
    PlaylistRefreshMode refreshMode = PlaylistRefreshMode.MANUAL;
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    String detailActivity;

    PlaylistBuilder(Context context) {
        this.context = context;
    }

    PlaylistBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    PlaylistBuilder setOwner(Activity owner) {
        this.owner = owner;
        return this;
    }

    PlaylistBuilder setRefreshMode(PlaylistRefreshMode refreshMode) {
        this.refreshMode = refreshMode;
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
        this.detailActivity = detailActivity;
        return this;
    }

    Playlist build() {
        Playlist playlist = new Playlist(path);
        playlist.shuffleMode = shuffleMode;
        playlist.repeatMode = repeatMode;
        return playlist;
    }
}

package com.mivorio.dev86290.app279257;

/**
 * Expands a playlist from its track arrays (files, titles, descriptions, track types; one entry
 * per track). A file with a scheme is a URI, a path is a file on the device, a plain name an
 * asset in the playlist's folder. Cancelling stops the work and build then gives null.
 */
final class PlaylistExpander {
    private final Playlist playlist;
    /**
     * Volatile, so cancel() from another thread stops the loop in addTracks.
     */
    private volatile JobState state = JobState.PENDING;

    PlaylistExpander(String id, String title) {
        playlist = new Playlist(id);
        playlist.title = title;
    }

    PlaylistExpander setType(String type) {
        playlist.type = type;
        return this;
    }

    PlaylistExpander setAuthor(String author) {
        playlist.author = author;
        return this;
    }

    PlaylistExpander setImageUrl(String imageUrl) {
        playlist.imageUrl = imageUrl;
        return this;
    }

    PlaylistExpander setDescription(String description) {
        playlist.description = description;
        return this;
    }

    /**
     * The arrays are read at the same index, so titles, descriptions and trackTypes must be at
     * least as long as files. A type that names no TrackType makes valueOf throw.
     */
    PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
        // Only PENDING moves to RUNNING, so a cancelled expander stays cancelled.
        if (state == JobState.PENDING) {
            state = JobState.RUNNING;
        }
        for (int i = 0; i < files.length && !isCancelled(); i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.uri = files[i];
            builder.sourceType = sourceTypeOf(files[i]);
            builder.title = titles[i];
            builder.description = descriptions[i];
            builder.trackType = TrackType.valueOf(trackTypes[i]);
            playlist.items.add(builder.build());
        }
        return this;
    }

    Playlist build() {
        if (isCancelled()) {
            return null;
        }
        state = JobState.DONE;
        return playlist;
    }

    private static SourceType sourceTypeOf(String file) {
        if (file.startsWith("http://") || file.startsWith("https://")) {
            return SourceType.URI;
        } else if (file.startsWith("/") || file.startsWith("file:")) {
            return SourceType.FILE;
        } else if (file.contains(":")) {
            return SourceType.UNSUPPORTED;
        }
        return SourceType.ASSET;
    }

    boolean isPending() {
        return state == JobState.PENDING;
    }

    boolean isRunning() {
        return state == JobState.RUNNING;
    }

    boolean isCancelled() {
        return state == JobState.CANCELLED;
    }

    void cancel() {
        state = JobState.CANCELLED;
    }
}

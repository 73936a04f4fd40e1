/*
 * Collects the fields of an audio item and hands itself to the AudioItem constructor in build. One
 * constructor starts from defaults and the other from an existing item, so a changed copy can be
 * built.
 */
package com.mivorio.dev86290.app279257;

/**
 * Builder that creates AudioItems
 */
public final class AudioItemBuilder {
    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String date = "";
    String description = "";
    SourceType sourceType;
    /**
     * Tracks default to audio unless a caller or the copying constructor changes this.
     */
    TrackType trackType = TrackType.AUDIO;
    String uri;
    String cover;
    String lyrics;
    int duration;

    public AudioItemBuilder() {
        super();
        // A new item defaults to a URI source with empty uri, cover and lyrics and a duration of
        // 0.
        sourceType = SourceType.URI;
        uri = "";
        cover = "";
        lyrics = "";
        duration = 0;
    }

    public AudioItemBuilder(AudioItem audioItem) {
        super();
        // Takes every field from the existing item, so building without changes gives an item with
        // the same values.
        title = audioItem.title;
        artist = audioItem.artist;
        album = audioItem.album;
        year = audioItem.year;
        date = audioItem.date;
        description = audioItem.description;
        sourceType = audioItem.sourceType;
        trackType = audioItem.trackType;
        uri = audioItem.uri;
        cover = audioItem.cover;
        lyrics = audioItem.lyrics;
        duration = audioItem.duration;
    }

    public final AudioItem build() {
        return new AudioItem(this, (byte) 0);
    }
}

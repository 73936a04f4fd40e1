/*
 * An immutable description of one playable track. It is created in three ways: from an
 * AudioItemBuilder, from a Parcel, or from a JSON object. writeToParcel and toJson write it back
 * out with the same fields that the matching constructors read. Predicates on sourceType and
 * trackType decide where playback reads from and whether the track may be cached. equals compares
 * every field, while hashCode uses only uri.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One episode or track of a playlist. Built by AudioItemBuilder, parcelled through
 * AudioItemCreator and saved with its playlist as JSON. The duration is in seconds.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();
    /**
     * Built once from a default builder; empty() always hands out this same instance.
     */
    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String date;
    final String description;
    final SourceType sourceType;
    final TrackType trackType;
    final String uri;
    final String cover;
    final String lyrics;
    final int duration;

    /**
     * The byte argument only tells the constructors apart. Fields are copied as given, with no
     * null checks, yet equals and hashCode call methods on the string fields and so assume they
     * are non-null.
     */
    AudioItem(AudioItemBuilder builder, byte ignored) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        date = builder.date;
        description = builder.description;
        sourceType = builder.sourceType;
        trackType = builder.trackType;
        uri = builder.uri;
        cover = builder.cover;
        lyrics = builder.lyrics;
        duration = builder.duration;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The enums travel as their names, and
     * valueOf throws IllegalArgumentException on a name the enum lacks.
     */
    AudioItem(Parcel parcel, byte ignored) {
        title = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        year = parcel.readString();
        date = parcel.readString();
        description = parcel.readString();
        sourceType = SourceType.valueOf(parcel.readString());
        trackType = TrackType.valueOf(parcel.readString());
        uri = parcel.readString();
        cover = parcel.readString();
        lyrics = parcel.readString();
        duration = parcel.readInt();
    }

    /**
     * Missing keys become empty strings and a duration of 0, and missing type names default to URI
     * and AUDIO. A type name that is present but unknown still makes valueOf throw
     * IllegalArgumentException.
     */
    AudioItem(JSONObject json) {
        title = json.optString("title");
        artist = json.optString("artist");
        album = json.optString("album");
        year = json.optString("year");
        date = json.optString("date");
        description = json.optString("description");
        sourceType = SourceType.valueOf(json.optString("sourceType", SourceType.URI.name()));
        trackType = TrackType.valueOf(json.optString("trackType", TrackType.AUDIO.name()));
        uri = json.optString("uri");
        cover = json.optString("cover");
        lyrics = json.optString("lyrics");
        duration = json.optInt("duration");
    }

    /**
     * Uses the same keys the JSON constructor reads, and the enums go in as names, so a saved item
     * reads back with the same values.
     */
    JSONObject toJson() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", title);
        map.put("artist", artist);
        map.put("album", album);
        map.put("year", year);
        map.put("date", date);
        map.put("description", description);
        map.put("sourceType", sourceType.name());
        map.put("trackType", trackType.name());
        map.put("uri", uri);
        map.put("cover", cover);
        map.put("lyrics", lyrics);
        map.put("duration", duration);
        return new JSONObject(map);
    }

    /**
     * The one item with no source; compared by identity, like MediaItem.empty().
     */
    static AudioItem empty() {
        return EMPTY;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getDate() {
        return date;
    }

    String getDescription() {
        return description;
    }

    String getUri() {
        return uri;
    }

    int getDurationSeconds() {
        return duration;
    }

    TrackType getTrackType() {
        return trackType;
    }

    SourceType getLocation() {
        return sourceType;
    }

    /**
     * FILE and ASSET are told apart here, while isLocal defers to SourceType's own notion of which
     * sources are local.
     */
    boolean isAsset() {
        return sourceType == SourceType.ASSET;
    }

    boolean isLocalFile() {
        return sourceType == SourceType.FILE;
    }

    boolean isLocal() {
        return sourceType.isLocal();
    }

    boolean isRemote() {
        return sourceType == SourceType.URI;
    }

    boolean isFailed() {
        return sourceType == SourceType.FAILED;
    }

    boolean isUnsupported() {
        return sourceType == SourceType.UNSUPPORTED;
    }

    /**
     * Only remote recordings go to the offline cache; a live stream has no end to download.
     */
    boolean isDownloadable() {
        // For example, a URI-sourced recording is downloadable, while a URI-sourced live stream,
        // or any FILE or ASSET item, is not.
        return isRemote() && !trackType.isLiveStream();
    }

    /**
     * The same track is the same source, whatever its texts say.
     */
    boolean isSameTrack(AudioItem other) {
        // A null other is never the same track. AudioService relies on this check to resume the
        // loaded track instead of restarting it.
        return other != null && uri.equals(other.uri);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) o;
        // Every field takes part, so two items for the same uri with different titles are unequal
        // even though isSameTrack calls them one track.
        return title.equals(other.title) && artist.equals(other.artist) && album.equals(other.album) && year.equals(other.year)
                && date.equals(other.date) && description.equals(other.description) && sourceType == other.sourceType
                && trackType == other.trackType && uri.equals(other.uri) && cover.equals(other.cover) && lyrics.equals(other.lyrics)
                && duration == other.duration;
    }

    @Override
    public int hashCode() {
        // Hashing uri alone stays consistent with equals, because equal items always share a uri;
        // items that differ only in their texts simply share a hash.
        return uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here is the contract with the Parcel constructor; adding or moving a field
        // means changing both together.
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeString(year);
        parcel.writeString(date);
        parcel.writeString(description);
        parcel.writeString(sourceType.name());
        parcel.writeString(trackType.name());
        parcel.writeString(uri);
        parcel.writeString(cover);
        parcel.writeString(lyrics);
        parcel.writeInt(duration);
    }
}

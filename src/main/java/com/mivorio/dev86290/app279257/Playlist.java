package com.mivorio.dev86290.app279257;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The podcast's episodes in order, with the current one, how to move between them and the
 * player's state. Its id is the path it was built from; the folder is that path's parent.
 */
final class Playlist {
    /**
     * Each playlist has its own generator for shuffle.
     */
    private final Random random = new Random();
    final String id;
    String title = "";
    String type = "";
    String author = "";
    String imageUrl = "";
    String description = "";
    final List<AudioItem> items = new ArrayList<AudioItem>();
    /**
     * This is -1 until a track is chosen; next() then starts at index 0.
     */
    private int currentIndex = -1;
    RepeatMode repeatMode = RepeatMode.OFF;
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    private PlaybackState playerState = PlaybackState.Stopped;

    Playlist(String id) {
        this.id = id;
    }

    /**
     * The playlist the cache loaded from its file.
     */
    Playlist(PlaylistCache cache, Context context) {
        // Missing keys read as "", so a file with some keys absent still loads.
        this(cache.json.optString("id"));
        title = cache.json.optString("title");
        type = cache.json.optString("type");
        author = cache.json.optString("author");
        imageUrl = cache.json.optString("imageUrl");
        description = cache.json.optString("description");
        JSONArray array = cache.json.optJSONArray("items");
        // A missing items array gives an empty playlist.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new AudioItem(array.optJSONObject(i)));
        }
    }

    /**
     * Saves the details and the items only. Current index, repeat, shuffle and player state are
     * not kept, so a copy read back starts at their defaults.
     */
    JSONObject toJson() {
        // A HashMap, so the order of keys in the output is not fixed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("title", title);
        map.put("type", type);
        map.put("author", author);
        map.put("imageUrl", imageUrl);
        map.put("description", description);
        JSONArray array = new JSONArray();
        for (AudioItem item : items) {
            array.put(item.toJson());
        }
        map.put("items", array);
        return new JSONObject(map);
    }

    /**
     * The podcast's playlist is expanded from its track arrays when the app carries any tracks.
     */
    static boolean isExpandable(Context context) {
        return context.getResources().getStringArray(R.array.Podcast5811_track_files).length > 0;
    }

    String getId() {
        return id;
    }

    String getTitle() {
        return title;
    }

    String getType() {
        return type;
    }

    String getAuthor() {
        return author;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getDescription() {
        return description;
    }

    String getFolder() {
        int slash = id.lastIndexOf('/');
        // For example, "shows/news/list.json" gives "shows/news", and an id with no slash gives
        // "".
        return slash < 0 ? "" : id.substring(0, slash);
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Null for an index outside the playlist.
     */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : null;
    }

    int indexOf(AudioItem item) {
        return items.indexOf(item);
    }

    /**
     * Returns the first track with that uri, or -1 if there is none.
     */
    int indexOf(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        // Not range-checked; an index outside the playlist makes getCurrentItem return null.
        currentIndex = index;
    }

    boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Moves to the next track and says whether there is one. A track that played to its end is
     * played again under ONE_TRACK; the last track is followed by the first only under ALL_TRACKS.
     */
    boolean next(TrackAdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // Skips for any other reason move on even under ONE_TRACK. With no current track there is
        // nothing to repeat.
        if (repeatMode == RepeatMode.ONE_TRACK && reason == TrackAdvanceReason.COMPLETED && currentIndex != -1) {
            return true;
        }
        // Shuffle ignores the end of the list, so next() always succeeds on a non-empty list while
        // shuffling.
        if (shuffleMode == ShuffleMode.SHUFFLE) {
            currentIndex = randomIndex();
        } else if (currentIndex + 1 < items.size()) {
            currentIndex++;
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = 0;
        } else {
            // For example, at the last of 3 tracks with repeat off, this returns false and the
            // index stays 2.
            return false;
        }
        return true;
    }

    /**
     * Moves to the previous track and says whether there is one; the first track is preceded by
     * the last only under ALL_TRACKS.
     */
    boolean previous() {
        if (items.isEmpty()) {
            return false;
        }
        if (shuffleMode == ShuffleMode.SHUFFLE) {
            currentIndex = randomIndex();
        } else if (currentIndex > 0) {
            currentIndex--;
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = items.size() - 1;
        } else {
            return false;
        }
        return true;
    }

    private int randomIndex() {
        int index;
        do {
            // Draws again until the pick differs from the current track. A one-track list always
            // gives 0.
            index = random.nextInt(items.size());
        } while (items.size() > 1 && index == currentIndex);
        return index;
    }

    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    ShuffleMode getShuffleMode() {
        return shuffleMode;
    }

    void setShuffleMode(ShuffleMode mode) {
        shuffleMode = mode;
    }

    PlaybackState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlaybackState state) {
        playerState = state;
    }

    /**
     * Same playlist: built from the same path, whatever its tracks are now.
     */
    boolean isSamePlaylist(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /**
     * The very same playlist object, as the one the service already holds. A copy read back
     * from its file has equal items but no current index, so it is not identical.
     */
    boolean isIdentical(Playlist other) {
        // Two playlists read from the same file are the same playlist but not identical.
        return this == other;
    }
}

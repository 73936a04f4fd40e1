/*
 * Holds the cache state of each episode, keyed by URI in insertion order. Each value is a
 * CacheItem that is replaced whole on every update, through a CacheItemBuilder copied from the
 * current item. A missing key reads as CacheItem.empty(), so getters never see a null item. There
 * are two encodings, and each must keep its field order in step with its reader: the Parcel form
 * passes the map between services, and the DataOutputStream form written by write and read by read
 * is the cache file.
 */
package com.mivorio.dev86290.app279257;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache: one CacheItem per episode URI, with one listener told of every state set.
 * Written to a parcel for the saver and loader services, and to the cache file by the saver.
 */
public class AudioCacheMap implements AudioCache, Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    /**
     * Only one listener is kept; addListener replaces any earlier one instead of adding to it.
     */
    private AudioCacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * The byte argument only tells this constructor apart. The layout must match writeToParcel: an
     * int count, then for each entry a key string followed by the CacheItem's own parcel data.
     */
    AudioCacheMap(Parcel in, byte unused) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            items.put(in.readString(), new CacheItem(in));
        }
    }

    @Override
    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        // A missing key yields CacheItem.empty() without storing it, so hasKey still answers false
        // afterwards.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public String getDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getPath();
    }

    @Override
    public void addListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void putInt(String key, int value) {
        // Copy, change one field, then replace, so the item's other fields survive. The whole
        // sequence holds the lock, so two puts on the same key cannot lose each other's change.
        CacheItemBuilder builder = new CacheItemBuilder(getItem(key));
        builder.position = value;
        items.put(key, builder.toCacheItem());
    }

    @Override
    public void putIntWithState(String key, int value, CacheStatus status) {
        synchronized (this) {
            CacheItemBuilder builder = new CacheItemBuilder(getItem(key));
            builder.position = value;
            builder.status = status;
            items.put(key, builder.toCacheItem());
        }
        // The listener runs after the lock is released, and the new state is already stored when
        // it is told.
        notifyListener(key, status);
    }

    @Override
    public void setState(String key, CacheStatus status) {
        synchronized (this) {
            CacheItemBuilder builder = new CacheItemBuilder(getItem(key));
            builder.status = status;
            items.put(key, builder.toCacheItem());
        }
        notifyListener(key, status);
    }

    private void notifyListener(String key, CacheStatus status) {
        // Read once into a local so that a concurrent addListener cannot swap it between the null
        // check and the call.
        AudioCacheListener l = listener;
        if (l != null) {
            l.onStateChanged(key, status);
        }
    }

    @Override
    public synchronized void putString(String key, String value) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(key));
        builder.filePath = value;
        items.put(key, builder.toCacheItem());
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(key));
        builder.cached = value;
        items.put(key, builder.toCacheItem());
    }

    @Override
    public synchronized boolean hasKey(String key) {
        return items.containsKey(key);
    }

    @Override
    public boolean isLocked(String key) {
        // The "locked" answer is the cached flag set by putBoolean; AudioService uses it to play
        // the stored file instead of streaming.
        return getItem(key).cached;
    }

    @Override
    public int getInt(String key) {
        return getItem(key).position;
    }

    @Override
    public CacheStatus getState(String key) {
        return getItem(key).status;
    }

    @Override
    public String getString(String key) {
        return getItem(key).filePath;
    }

    @Override
    public String getFilePath(String key) {
        return getString(key);
    }

    /**
     * The title of the cached file: the file name guessed from the episode's URL.
     */
    @Override
    public String getTitle(String key) {
        // Worked out from the key alone, so it gives a name even for keys never stored.
        return URLUtil.guessFileName(key, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeToParcel(dest, flags);
        }
    }

    /**
     * Writes the cache file read back by read().
     */
    synchronized void write(DataOutputStream out) throws IOException {
        // File layout: an int count, then for each entry a UTF key, an int position, the UTF
        // status name, a boolean cached flag and the UTF file path. read() consumes exactly this
        // order. status and filePath must be non-null, since name() and writeUTF are called on
        // them.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(item.position);
            out.writeUTF(item.status.name());
            out.writeBoolean(item.cached);
            out.writeUTF(item.filePath);
        }
    }

    /**
     * Returns a new map with no listener; items go straight into the field, so nobody is notified
     * while loading.
     */
    static AudioCacheMap read(DataInputStream in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            CacheItemBuilder builder = new CacheItemBuilder();
            builder.position = in.readInt();
            // valueOf throws IllegalArgumentException for a name the enum does not have, which
            // AudioCacheLoader reports as ERROR.
            builder.status = CacheStatus.valueOf(in.readUTF());
            builder.cached = in.readBoolean();
            builder.filePath = in.readUTF();
            map.items.put(key, builder.toCacheItem());
        }
        return map;
    }
}

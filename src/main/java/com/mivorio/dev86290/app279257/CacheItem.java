package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: saved position (position), state (status), locked flag (cached)
 * and path of the cached file (filePath). Immutable; changed copies are made with CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
    /**
     * Rebuilds items with the CacheItem(Parcel) constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    final int position;
    final CacheStatus status;
    final boolean cached;
    final String filePath;

    CacheItem(CacheItemBuilder builder) {
        position = builder.position;
        status = builder.status;
        cached = builder.cached;
        filePath = builder.filePath;
    }

    CacheItem(Parcel in) {
        position = in.readInt();
        // The status travels as its constant name, so valueOf throws on a name the enum does not
        // have.
        status = CacheStatus.valueOf(in.readString());
        cached = in.readInt() != 0;
        filePath = in.readString();
    }

    /**
     * The item of a key that is not in the cache: no position, NONE, not locked, no file.
     */
    public static CacheItem empty() {
        CacheItemBuilder builder = new CacheItemBuilder();
        // -1 means no saved position.
        builder.position = -1;
        builder.status = CacheStatus.NONE;
        return builder.toCacheItem();
    }

    public boolean isCached() {
        return cached;
    }

    public CacheStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        // The status must not be null here, since name() is called on it.
        dest.writeString(status.name());
        dest.writeInt(cached ? 1 : 0);
        dest.writeString(filePath);
    }
}

package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: saved position (size), state (pages), locked flag (cached) and
 * path of the cached file (url). Immutable; changed copies are made with CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    final int size;
    final CacheStatus pages;
    final boolean cached;
    final String url;

    CacheItem(CacheItemBuilder builder) {
        size = builder.size;
        pages = builder.pages;
        cached = builder.cached;
        url = builder.url;
    }

    CacheItem(Parcel in) {
        size = in.readInt();
        pages = CacheStatus.valueOf(in.readString());
        cached = in.readInt() != 0;
        url = in.readString();
    }

    /**
     * The item of a key that is not in the cache: no position, NONE, not locked, no file.
     */
    public static CacheItem empty() {
        CacheItemBuilder builder = new CacheItemBuilder();
        builder.size = -1;
        builder.pages = CacheStatus.NONE;
        return builder.toCacheItem();
    }

    public boolean isCached() {
        return cached;
    }

    public CacheStatus getStatus() {
        return pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(pages.name());
        dest.writeInt(cached ? 1 : 0);
        dest.writeString(url);
    }
}

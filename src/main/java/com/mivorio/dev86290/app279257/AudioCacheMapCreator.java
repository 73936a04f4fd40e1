/*
 * Rebuilds AudioCacheMap objects from a Parcel and makes typed arrays of them when the platform
 * reads Parcelable data back.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
    AudioCacheMapCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // The second argument is always passed as (byte) 0.
        return new AudioCacheMap(in, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}

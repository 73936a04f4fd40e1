/*
 * Rebuilds AudioItem objects from a Parcel and makes typed arrays of them for Parcel array reads.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
    AudioItemCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The second argument is always passed as (byte) 0.
        return new AudioItem(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioItem[size];
    }
}

/*
 * Parcelable creator that rebuilds a PlaylistInfo from a Parcel and allocates arrays typed as
 * PlaylistInfo.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PlaylistInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlaylistInfo[size];
    }
}

/*
 * Carries a playlist title across a Parcel: writeToParcel writes the one string, and the Parcel
 * constructor reads it back in the same order.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist's title as a PlaylistSource reports it, parcelled through PlaylistInfoCreator.
 */
final class PlaylistInfo implements Parcelable {
    /**
     * Android looks up this field by the name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new PlaylistInfoCreator();
    final String title;

    PlaylistInfo(Parcel parcel) {
        title = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
    }
}

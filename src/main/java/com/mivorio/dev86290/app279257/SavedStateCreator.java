/*
 * Rebuilds SlidingPanel.SavedState objects from a Parcel and sizes arrays of them for the
 * Parcelable machinery.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new SlidingPanel.SavedState(in, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}

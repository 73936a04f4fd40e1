/*
 * Parcelable creator that rebuilds a CacheItem from a Parcel and allocates typed CacheItem arrays
 * for newArray.
 */
package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new CacheItem(parcel);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new CacheItem[size];
	}
}

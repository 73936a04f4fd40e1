package com.mivorio.dev86290.app279257;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A simple subclass of <code>BaseSavedState</code> that saves a single
 * int value.
 */
class SlidingPanel$SavedState extends View.BaseSavedState
{

	/**
	 * Written after the super state and read back in the same order. Both sides must stay in step.
	 */
	int	value;

	/** Required field that makes Parcelables from a Parcel */
	public static final Parcelable.Creator	CREATOR	=
	                                                        new SavedStateCreator();

	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		value = in.readInt();
	}

	/**
	 * The extra byte only gives the creator a non-private way to reach the private constructor.
	 */
	SlidingPanel$SavedState(Parcel in, byte ignored) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(value);
	}
}

package com.mivorio.dev86290.app279257;

import android.view.ViewTreeObserver;

/**
 * Attaches Flickr3499's adapter to its grid after the grid's first layout.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final Flickr3499 activity;

	GridLayoutListener(Flickr3499 activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Global layouts repeat for the life of the tree; the flag sets the adapter only once.
		if (!activity.mbLayedOut) {
			activity.mbLayedOut = true;
			activity.setAdapter(activity.mAdapter);
		}
	}
}

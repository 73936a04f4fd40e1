package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A view whose header a pull scrolls into sight (HeaderScrollRunnable animates it).
 */
abstract class PullToRefreshBase extends LinearLayout {

	PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children stack top to bottom.
		setOrientation(VERTICAL);
	}

	/**
	 * Scrolls the view by y pixels; a negative y shows the header above the content.
	 */
	final void setHeaderScroll(int y) {
		// Scrolls to an absolute position, so repeating the same y does not add up.
		scrollTo(0, y);
	}
}

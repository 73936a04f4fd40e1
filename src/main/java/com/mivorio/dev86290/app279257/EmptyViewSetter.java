package com.mivorio.dev86290.app279257;

import android.view.View;

/**
 * A list whose own empty-view handling is reached only through this call.
 */
interface EmptyViewSetter {

	/**
	 * The view shown while the list has no rows.
	 */
	void setEmptyViewInternal(View emptyView);
}

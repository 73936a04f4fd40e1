/*
 * Per-row holder for a list item's views and entry id, kept as the row's tag so binding skips
 * repeated view lookups.
 */
package com.mivorio.dev86290.app279257;

import android.widget.ImageView;
import android.widget.TextView;

public final class EntryViewHolder {
//------------------------------------------------------------

	TextView titleView = null;
	TextView summaryView = null;
	TextView dateView = null;

	ImageView thumbnailView = null;

	int entryId = 0;

	protected EntryViewHolder() {
		super();
	}
}

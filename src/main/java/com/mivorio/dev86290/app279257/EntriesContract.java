/*
 * Holds the content URIs for RSS entries under one provider authority: one for the entries table
 * and one for the entries list.
 */
package com.mivorio.dev86290.app279257;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntriesContract implements BaseColumns {

	/**
	 * The content:// style URL for this table
	 */
	public static final Uri ENTRIES_URI = Uri.parse("content://com.mivorio.dev86290.app279257.provider.RSSFeed/entries");
	public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.mivorio.dev86290.app279257.provider.RSSFeed/entrieslist");
}

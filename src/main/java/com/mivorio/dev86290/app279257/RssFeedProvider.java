/*
 * Serves the channels and entries tables through a content provider. Each call matches its URI to
 * a table name and passes everything else straight to the helper's database. Selections,
 * projections and sort orders go through unchanged, and an unknown URI throws
 * IllegalArgumentException.
 */
package com.mivorio.dev86290.app279257;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * The RSSFeed provider: the channels (ChannelsContract) and entries (EntriesContract) tables of
 * RssFeedDatabaseHelper.
 */
public final class RssFeedProvider extends ContentProvider {

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Indexed by the matcher codes: code 0 maps to the channel table and code 1 to the entry
	 * table.
	 */
	private static final String[] TABLES = {"rssfeed_channel", "rssfeed_entry"};
	static {
		MATCHER.addURI(ChannelsContract.CHANNELS_URI.getAuthority(), "channels", 0);
		MATCHER.addURI(EntriesContract.ENTRIES_URI.getAuthority(), "entries", 1);
	}

	private RssFeedDatabaseHelper helper;

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	@Override
	public boolean onCreate() {
		helper = new RssFeedDatabaseHelper(getContext());
		// Only the helper is created here; each call below asks it for a database.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
			sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.com.mivorio.dev86290.app279257." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		// SQLite returns -1 when no row is inserted, which becomes a null URI. Otherwise the new
		// id is appended to the URI, which RSSActivityBase parses back out.
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}
}

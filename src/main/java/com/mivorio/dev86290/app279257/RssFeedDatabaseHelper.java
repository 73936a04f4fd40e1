package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class RssFeedDatabaseHelper extends SQLiteOpenHelper {
//---------------------------------------------------------------------------

	RssFeedDatabaseHelper(Context context) {
		// Version 4 must match the newVersion checks in onUpgrade.
		super(context, "rssfeed.db", null, 4);
		// Trimming runs on every construction, and getWritableDatabase inside it opens or upgrades
		// the database right away.
		trimOldEntries();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		/*
		 * Create table for channels
		 */
		db.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);");

		/*
		 * Create table for entries
		 */
		db.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,media_link TEXT,guid TEXT,last_update TEXT,_data TEXT);");
	}

	/**
	 * For every channel with more than 200 entries, keeps only the newest 100 entries.
	 */
	private void trimOldEntries() {
		Cursor channelsCursor = null;
		Cursor cursor = null;
		SQLiteDatabase db = getWritableDatabase();

		String selection = "SELECT * FROM rssfeed_channel";
		channelsCursor = db.rawQuery(selection, null);
		if (channelsCursor != null && channelsCursor.moveToFirst()) {
			do {
				// Column 0 is _id, since it is declared first in the channel table.
				long channelId = channelsCursor.getLong(0);
				SQLiteStatement countStatement = db.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id="
					+ channelId);
				long count = countStatement.simpleQueryForLong();
				countStatement.close();
				// The table is trimmed only above 200 entries, so it shrinks back to 100 newest
				// and stays between 100 and 200.
				if (count > 200) {
					if (cursor != null) {
						cursor.close();
					}
					/*
					 * Select the entries beyond the newest 100 of this channel
					 */
					cursor = db.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id="
						+ channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
					if (cursor.moveToFirst()) {
						do {
							/*
							 * Deletes the files stored for the entries being removed
							 */
							int column = cursor.getColumnIndex("_data");
							if (column != -1) {
								String dataString = cursor.getString(column);
								if (dataString != null) {
									File dataFile = new File(dataString);
									if (dataFile.exists()) {
										dataFile.delete();
									}
								}
							}
						} while (cursor.moveToNext());
					}
					db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id="
						+ channelId + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
				}
			} while (channelsCursor.moveToNext());
		}
		if (channelsCursor != null) {
			channelsCursor.close();
		}
		// The last entry cursor is closed here; those from earlier channels are closed before
		// the next channel's query replaces them.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Delete all the cached files of the RSS entries
	 */
	private static void deleteCachedFiles() {
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev86290.app279257/cache");
		if (cacheDir.isDirectory()) {
			String[] children = cacheDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(cacheDir, children[i]).delete();
			}
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db,
		int oldVersion,
		int newVersion) {
		assert newVersion == 4;

		// A downgrade or unknown version drops both tables and the cached files, so all feed data
		// is lost.
		if (newVersion != 4 || oldVersion <= 0 || oldVersion > newVersion) {
			/*
			 * Unknown version: recreate the tables
			 */
			db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
			db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");

			deleteCachedFiles();

			onCreate(db);
		} else {
			/*
			 * Upgrade steps for incremental version of RSS Feed
			 */
			switch (oldVersion) {
				// The cases fall through on purpose, so an old database gets every later column. A
				// failed ALTER, such as for an existing column, is ignored.
				case 1: // add media link
					try {
						db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
					} catch (SQLException ex) {// already exists
					}
				case 2:// add the guid and last update columns
					try {
						db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN guid TEXT");
					} catch (SQLException ex) {// already exists
					}
				case 3: // add the last update column
					try {
						db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN last_update TEXT");
					} catch (SQLException ex) {// already exists
					}
					break;

				default:
					break;
			}
		}
	}
}

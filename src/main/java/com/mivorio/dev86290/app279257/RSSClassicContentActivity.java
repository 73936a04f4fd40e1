package com.mivorio.dev86290.app279257;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Pages through the entries of the channel CHANNEL_ID, starting at POSITION (the order of
 * RSSActivityBase); each page is an RSSContentFragment.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity {

	/** A page shows the entry's content only. */
	static final int DISPLAY_CONTENT = 0;
	/** A page shows the entry's title and date above its content. */
	static final int DISPLAY_TEXT = 1;

	/**
	 * Subclasses set this before calling super.onCreate, because the pager is built there.
	 */
	int displayMode = DISPLAY_TEXT;
	Cursor cursor = null;
	ViewPager pager = null;

	/**
	 * The entry's HTML: its full content, else its description, else its summary.
	 */
	static String getEntryText(Cursor cursor) {
		// Empty strings count as missing. For example, an entry with content "" and a description
		// shows the description.
		for (String column : new String[] {"content", "description", "summary"}) {
			String text = cursor.getString(cursor.getColumnIndexOrThrow(column));
			if (text != null && !text.equals("")) {
				return text;
			}
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_content);
		Analytics.onActivityCreate(this);

		long channelId = getIntent().getLongExtra("CHANNEL_ID", -1);
		cursor = getContentResolver().query(EntriesContract.ENTRIES_URI, null, "channel_id=?",
			new String[] {String.valueOf(channelId)}, RSSActivityBase.ENTRY_ORDER);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new RssContentPagerAdapter(this, this, getSupportFragmentManager(), cursor));
		// POSITION indexes the cursor in ENTRY_ORDER; it is 0 when absent.
		pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			// The pager's adapter holds this cursor, so it is closed only when the screen is
			// destroyed.
			cursor.close();
		}
	}

	/**
	 * The cursor moved to the entry of the page shown.
	 */
	final Cursor currentEntry() {
		// This moves the shared cursor, so read from it before anything else moves it.
		cursor.moveToPosition(pager.getCurrentItem());
		return cursor;
	}
}

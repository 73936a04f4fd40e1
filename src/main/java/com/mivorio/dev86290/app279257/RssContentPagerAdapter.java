/*
 * Creates one content fragment per cursor row for a pager. It reads the title and link, gets the
 * body text through the activity's static helper, and turns pubdate into a period relative to now.
 * It also passes along the activity's current display mode.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * A pager adapter which creates an {@link RSSContentFragment} for every entry of the cursor.
 */
public final class RssContentPagerAdapter extends CursorPagerAdapter {
	final RSSClassicContentActivity activity;

	public RssContentPagerAdapter(
		RSSClassicContentActivity activity,
		Context context,
		FragmentManager fm,
		Cursor cursor) {
		super(context, fm, cursor);
		this.activity = activity;
	}

	@Override
	public final Fragment createFragment(Cursor cursor) {
		String website = "";
		String pubDate = "";

		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

		website = RSSClassicContentActivity.getEntryText(cursor);
		pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
		// A null, empty or unparseable pubdate becomes an empty string rather than null, so the
		// fragment gets either a formatted period or "".
		if (pubDate != null && !pubDate.equals("")) {

			/*
			 * Date Display Format
			 */
			Date entryDate = DateFormatUtil.parseDate(pubDate);
			Date systemDate = new Date();
			if (entryDate != null) {
				// get published period
				pubDate = DateFormatUtil.formatPeriod(entryDate, systemDate);
			} else {
				pubDate = "";
			}
		} else {
			pubDate = "";
		}

		return RSSContentFragment.newInstance(title, link, website, pubDate, activity.displayMode);
	}
}

package com.mivorio.dev86290.app279257;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives a feed's entries from the parser's handlers and inserts each into the channel, or
 * updates the entry already stored under the same guid (the link when the feed has no guid).
 */
final class FeedWriter {

	/**
	 * Captures the src of the first img tag, quoted with either quote mark, in any letter case.
	 */
	private static final Pattern IMAGE_SOURCE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']",
		Pattern.CASE_INSENSITIVE);

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean mediaSupport;
	private final boolean pinterestFeed;
	private ContentValues entry = null;

	/**
	 * @param mediaSupport an entry with no thumbnail takes the first image of its description
	 * @param pinterestFeed a Pinterest entry does the same; its photo is only in the description
	 */
	FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterestFeed) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.mediaSupport = mediaSupport;
		this.pinterestFeed = pinterestFeed;
	}

	final void startEntry() {
		entry = new ContentValues();
	}

	/**
	 * The first non-empty value of a column wins, e.g. Atom's published date over its updated one.
	 */
	final void setValue(String column, String value) {
		// Values are dropped outside startEntry/endEntry. A blank value does not claim its column,
		// so a later non-empty one still can.
		if (entry != null && value != null && value.trim().length() > 0 && !entry.containsKey(column)) {
			entry.put(column, value.trim());
		}
	}

	final void endEntry() {
		if (entry == null) {
			return;
		}
		String description = entry.getAsString("description");
		if (description != null) {
			if (!entry.containsKey("summary")) {
				// A summary the feed gave is kept; otherwise it is the description with every tag
				// stripped.
				entry.put("summary", description.replaceAll("<[^>]*>", "").trim());
			}
			Matcher image = IMAGE_SOURCE.matcher(description);
			// Only the first image of the description is used, and only when no thumbnail came
			// from the feed.
			if ((mediaSupport || pinterestFeed) && !entry.containsKey("thumb") && image.find()) {
				entry.put("thumb", image.group(1));
			}
		}
		if (!entry.containsKey("guid") && entry.containsKey("link")) {
			entry.put("guid", entry.getAsString("link"));
		}
		entry.put("channel_id", channelId);
		entry.put("last_update", DateFormatUtil.currentDate());

		String[] args = {String.valueOf(channelId), String.valueOf(entry.getAsString("guid"))};
		// Update first: zero rows changed means this guid is new to the channel, so the entry is
		// inserted.
		if (resolver.update(EntriesContract.ENTRIES_URI, entry, "channel_id=? AND guid=?", args) == 0) {
			resolver.insert(EntriesContract.ENTRIES_URI, entry);
		}
		// Cleared so that values arriving after the entry ends are ignored until the next
		// startEntry.
		entry = null;
	}
}

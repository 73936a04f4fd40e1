/*
 * Mutable holder for one feed item's text fields, each starting as an empty string, plus an int
 * state, tied to a FeedParser.
 */
package com.mivorio.dev86290.app279257;

import com.feed.parser.FeedParser;

final class FeedItemBuilder {
//---------------------------------------------------------------

	final FeedParser parent;

	String title = "";
	String link = "";
	String description = "";
	String pubDate = "";
	String summary = "";
	String content = "";

	int state = 0;

	private FeedItemBuilder(FeedParser parent) {
		this.parent = parent;
	}

	FeedItemBuilder(FeedParser parent, byte unused) {
		this(parent);
	}
}

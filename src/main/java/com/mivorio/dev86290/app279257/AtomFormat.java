package com.mivorio.dev86290.app279257;

/**
 * Atom: entries of the feed element; the link is an attribute.
 */
final class AtomFormat extends FeedFormat {

	AtomFormat() {
		// Both published and updated fill pubdate, and the link is read from the href attribute.
		super("/feed/entry",
			new String[][] {{"title", "title"}, {"summary", "summary"}, {"pubdate", "published"},
				{"pubdate", "updated"}, {"guid", "id"}},
			new String[][] {{"link", "link", "href"}},
			"content");
	}
}

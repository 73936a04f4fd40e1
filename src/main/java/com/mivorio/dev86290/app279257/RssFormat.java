package com.mivorio.dev86290.app279257;

/**
 * RSS 2.0: entries are channel items; with media support an item's enclosure is its media link.
 */
final class RssFormat extends FeedFormat {

	RssFormat(boolean mediaSupport) {
		// Each triple names a field, the item's tag and that tag's attribute. Without media
		// support no media fields are read.
		super("/rss/channel/item",
			new String[][] {{"title", "title"}, {"link", "link"}, {"description", "description"},
				{"pubdate", "pubDate"}, {"pubdate", "dc:date"}, {"guid", "guid"}},
			mediaSupport ? new String[][] {{"media_link", "enclosure", "url"}} : new String[0][],
			"content:encoded");
	}
}

package com.mivorio.dev86290.app279257;

/**
 * RSS 1.0 (RDF): items are children of the document root, dated with Dublin Core.
 */
class RdfFormat extends FeedFormat {

	RdfFormat() {
		this("/rdf:RDF/item");
	}

	RdfFormat(String itemPath) {
		// Each pair is a field and the element it is read from; the date comes from dc:date.
		super(itemPath,
			new String[][] {{"title", "title"}, {"link", "link"}, {"description", "description"},
				{"pubdate", "dc:date"}},
			new String[0][],
			"content:encoded");
	}
}

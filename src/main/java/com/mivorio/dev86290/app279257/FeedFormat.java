package com.mivorio.dev86290.app279257;

/**
 * Where a feed format keeps its entries and their fields, for FeedBuilder.
 */
abstract class FeedFormat {

	/** Path of one entry element from the document root. */
	final String itemPath;
	/** {column, element} pairs: the element's text, below the entry, goes to the column. */
	final String[][] textFields;
	/** {column, element, attribute} triples: the attribute's value goes to the column. */
	final String[][] attributeFields;
	/** The element holding the entry's full content, or null. */
	final String contentElement;

	/**
	 * The arrays are stored as given, not copied, so changing one afterwards changes what this
	 * format reads.
	 */
	FeedFormat(String itemPath, String[][] textFields, String[][] attributeFields, String contentElement) {
		this.itemPath = itemPath;
		this.textFields = textFields;
		this.attributeFields = attributeFields;
		this.contentElement = contentElement;
	}
}

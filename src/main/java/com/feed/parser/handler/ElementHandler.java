package com.feed.parser.handler;

import org.xml.sax.Attributes;

/**
 * Handles one element of a feed, named by its path from the document root, for example
 * "/rss/channel/item/title". The target is the object the parser was given to fill.
 */
public abstract class ElementHandler {

	/**
	 * Compared with equals against the whole path, so it must start at the root and use prefixes
	 * as written.
	 */
	private final String path;

	protected ElementHandler(String path) {
		this.path = path;
	}

	/**
	 * Matched on every start and end tag.
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Called at the start tag, with the element's attributes.
	 */
	public void start(Object target, Attributes attributes) {
	}

	/**
	 * Called at the end tag, with the element's text.
	 */
	public void end(Object target, String text) {
	}
}

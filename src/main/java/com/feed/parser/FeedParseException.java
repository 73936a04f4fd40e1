package com.feed.parser;

/**
 * The feed is not well-formed XML.
 */
public class FeedParseException extends Exception {

	/**
	 * Keeps the SAX or parser-configuration error as the cause.
	 */
	public FeedParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

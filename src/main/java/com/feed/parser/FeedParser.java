package com.feed.parser;

import com.feed.parser.handler.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Streams a feed through SAX and calls the handlers whose path matches each element. Element names
 * are taken as written, prefixes included ("media:thumbnail", "dc:date").
 */
public final class FeedParser {

	/**
	 * The path of the document root; handler paths start with it.
	 */
	public static final String ROOT = "/";

	/**
	 * Further exclusion entries that the stream metadata check (ShoutcastMetadataTask) adds to its
	 * agent, host and URL lists; the feed parser itself adds none.
	 */
	public static final List<String> entries = new ArrayList<String>();

	private final ElementHandler[] handlers;
	/**
	 * Set by stop() while parse() runs on another thread; volatile so the parsing thread sees the
	 * change.
	 */
	private volatile boolean stopped = false;

	public FeedParser(ElementHandler[] handlers) {
		this.handlers = handlers;
	}

	/**
	 * Ends a running parse at the next element; the entries handled so far stay handled.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Handlers get start and end in document order. After stop() this returns normally, not with
	 * an exception.
	 */
	public void parse(InputStream in, final Object target) throws FeedParseException, IOException {
		final StringBuilder path = new StringBuilder();
		final StringBuilder text = new StringBuilder();
		DefaultHandler saxHandler = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				if (stopped) {
					// SAX has no cancel call, so an exception is the only way to leave parse()
					// early.
					throw new SAXException("stopped");
				}
				// The path grows by "/" plus the qualified name, e.g. "/rss", then "/rss/channel".
				path.append(ROOT).append(qName);
				// Handlers get only the text since the last start or end tag, so only a leaf
				// element's full text reaches end().
				text.setLength(0);
				for (ElementHandler handler : handlers) {
					if (handler.getPath().equals(path.toString())) {
						handler.start(target, attributes);
					}
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				for (ElementHandler handler : handlers) {
					if (handler.getPath().equals(path.toString())) {
						handler.end(target, text.toString());
					}
				}
				// Undoes the append in startElement. For example, "/rss/channel" (12 chars) loses
				// 7 + 1 and leaves "/rss".
				path.setLength(path.length() - qName.length() - 1);
				text.setLength(0);
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, saxHandler);
		} catch (SAXException e) {
			// The "stopped" exception thrown above ends the parse quietly; entries already handled
			// stay handled.
			if (!stopped) {
				throw new FeedParseException(e.getMessage(), e);
			}
		} catch (ParserConfigurationException e) {
			throw new FeedParseException(e.getMessage(), e);
		}
	}
}

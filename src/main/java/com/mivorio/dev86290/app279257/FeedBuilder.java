package com.mivorio.dev86290.app279257;

import com.feed.parser.handler.ElementHandler;

import org.xml.sax.Attributes;

import java.util.List;

/**
 * Builds the parser's element handlers for a feed format; they hand each entry to a FeedWriter.
 */
final class FeedBuilder {

	/**
	 * @param mediaSupport adds the Media RSS thumbnail and content of an entry
	 * @param youTube adds the thumbnail and content that YouTube groups in media:group
	 * @param withContent adds the format's full-content element
	 */
	final void addHandlers(List handlers, FeedFormat format, boolean mediaSupport, boolean youTube, boolean withContent) {
		// The item path gets a trailing slash so each child element joins it, e.g. item path
		// "channel/item" and element "title" give "channel/item/title".
		String item = format.itemPath + "/";
		handlers.add(new EntryHandler(format.itemPath));
		// field[0] is the column, field[1] the element path under the item; attribute fields add
		// field[2], the attribute name.
		for (String[] field : format.textFields) {
			handlers.add(new TextHandler(item + field[1], field[0]));
		}
		for (String[] field : format.attributeFields) {
			handlers.add(new AttributeHandler(item + field[1], field[0], field[2]));
		}
		// Formats with no content element get no content column, even when it is asked for.
		if (withContent && format.contentElement != null) {
			handlers.add(new TextHandler(item + format.contentElement, "content"));
		}
		if (mediaSupport) {
			handlers.add(new AttributeHandler(item + "media:thumbnail", "thumb", "url"));
			handlers.add(new AttributeHandler(item + "media:content", "media_link", "url"));
		}
		if (youTube) {
			// YouTube feeds nest these in media:group; they fill the same thumb and media_link
			// columns as plain Media RSS.
			handlers.add(new AttributeHandler(item + "media:group/media:thumbnail", "thumb", "url"));
			handlers.add(new AttributeHandler(item + "media:group/media:content", "media_link", "url"));
		}
	}

	/** One entry: starts and ends it in the writer. */
	static final class EntryHandler extends ElementHandler {
		EntryHandler(String path) {
			super(path);
		}

		@Override
		public void start(Object target, Attributes attributes) {
			((FeedWriter) target).startEntry();
		}

		@Override
		public void end(Object target, String text) {
			((FeedWriter) target).endEntry();
		}
	}

	/** An element whose text is a column of the entry. */
	static final class TextHandler extends ElementHandler {
		private final String column;

		TextHandler(String path, String column) {
			super(path);
			this.column = column;
		}

		@Override
		public void end(Object target, String text) {
			((FeedWriter) target).setValue(column, text);
		}
	}

	/** An element attribute that is a column of the entry. */
	static final class AttributeHandler extends ElementHandler {
		private final String column;
		private final String attribute;

		AttributeHandler(String path, String column, String attribute) {
			super(path);
			this.column = column;
			this.attribute = attribute;
		}

		@Override
		public void start(Object target, Attributes attributes) {
			((FeedWriter) target).setValue(column, attributes.getValue(attribute));
		}
	}
}

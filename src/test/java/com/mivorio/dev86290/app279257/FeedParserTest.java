/*
 * Tests parsing feeds into the entries provider and the date helper. parse puts the handlers
 * FeedBuilder picks for a format into a FeedParser and writes the results through a FeedWriter for
 * one channel. The update test calls parse twice with the same item. PhotoFeedTest's local server
 * reuses ATOM.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.feed.parser.FeedParser;
import com.feed.parser.handler.ElementHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    /**
     * A one-entry Atom document with an alternate link and an id element.
     */
    static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Photos</title>"
        + "<entry><title>One</title><link rel=\"alternate\" href=\"https://www.example.com/p/1\"/>"
        + "<id>tag:example.com,2024:1</id><published>2024-05-06T10:00:00Z</published>"
        + "<summary>First</summary></entry></feed>";

    /**
     * The handler list is filled in place and then copied into the ElementHandler array that
     * FeedParser takes. The feed is read as UTF-8 bytes.
     */
    static void parse(String feed, FeedFormat format, long channelId) throws Exception {
        ArrayList handlers = new ArrayList();
        new FeedBuilder().addHandlers(handlers, format, true, false, true);
        FeedParser parser = new FeedParser((ElementHandler[]) handlers.toArray(new ElementHandler[0]));
        parser.parse(new ByteArrayInputStream(feed.getBytes("UTF-8")),
            new FeedWriter(RuntimeEnvironment.getApplication().getContentResolver(), channelId, true, false));
    }

    @Test
    public void anEntryAlreadyStoredIsUpdated() throws Exception {
        // Registers the provider under ENTRIES_URI's authority, so the resolver used by parse and
        // by the query reaches it.
        Robolectric.setupContentProvider(RssFeedProvider.class, EntriesContract.ENTRIES_URI.getAuthority());
        String rdf = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><item><title>%s</title>"
            + "<link>https://www.example.com/r/1</link><dc:date>2024-05-06T10:00:00+02:00</dc:date></item></rdf:RDF>";
        parse(String.format(rdf, "Old"), new RdfFormat(), 7);
        // Same link with a new title: the row must be updated, not duplicated. The item has no
        // guid element, so the guid column is expected to hold the link.
        parse(String.format(rdf, "New"), new RdfFormat(), 7);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                EntriesContract.ENTRIES_URI, null, "channel_id=7", null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("New", cursor.getString(cursor.getColumnIndexOrThrow("title")));
            assertEquals("https://www.example.com/r/1", cursor.getString(cursor.getColumnIndexOrThrow("guid")));
        }
    }

    @Test
    public void datesOfRssAtomAndRdfAreParsed() {
        Date expected = new Date(1714989600000L); // 2024-05-06 10:00:00 UTC
        // Every string here must give the same instant. The forms are RFC 822 with a numeric zone,
        // GMT with a one-digit day, and ISO with milliseconds and Z, with +02:00 (12:00 there is
        // 10:00 UTC), and without seconds.
        assertEquals(expected, DateFormatUtil.parseDate("Mon, 06 May 2024 10:00:00 +0000"));
        assertEquals(expected, DateFormatUtil.parseDate("Mon, 6 May 2024 10:00:00 GMT"));
        assertEquals(expected, DateFormatUtil.parseDate("2024-05-06T10:00:00.250Z"));
        assertEquals(expected, DateFormatUtil.parseDate("2024-05-06T12:00:00+02:00"));
        assertEquals(expected, DateFormatUtil.parseDate("2024-05-06T12:00+02:00"));
        // Text that cannot be parsed yields null rather than an exception.
        assertNull(DateFormatUtil.parseDate("yesterday"));
        assertTrue(DateFormatUtil.currentDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    }
}

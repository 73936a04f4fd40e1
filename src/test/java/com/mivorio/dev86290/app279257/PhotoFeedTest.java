/*
 * End-to-end tests of the photo section against a local HTTP server. Each test gets a fresh
 * server, base address and context from setUp, and tearDown stops the server. Tests seed channels
 * and entries through the provider, or run RssService on a server path through runService. They
 * then check the stored rows, the toasts, the grid, the photo pager, the menu actions and the
 * worker threads. waitFor alternates sleeping with main-looper idling until UI work has caught up.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {

    /**
     * The link stored for the channel that the section opens. Tests that run the service point the
     * URL extra at the local server instead.
     */
    static final String FEED_URL = "https://www.example.com/photos.rss";

    HttpServer server;
    String base;
    Context context;

    /**
     * Builds an RSS 2.0 channel with the media namespace and one item per guid. Each item has
     * title "Photo <guid>", a page link, an escaped HTML description, a pubDate, the guid, and big
     * and thumbnail image URLs under the given base. With no guids the channel has no items.
     */
    static String rss(String base, String... guids) {
        StringBuilder items = new StringBuilder();
        for (String guid : guids) {
            items.append("<item><title>Photo ").append(guid).append("</title><link>").append(base)
                .append("/page/").append(guid).append("</link><description>&lt;p&gt;A photo&lt;/p&gt;</description>")
                .append("<pubDate>Mon, 06 May 2024 10:00:00 +0000</pubDate><guid>").append(guid).append("</guid>")
                .append("<media:content url=\"").append(base).append("/big/").append(guid).append(".png\"/>")
                .append("<media:thumbnail url=\"").append(base).append("/thumb/").append(guid).append(".png\"/></item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
            + "<channel><title>Photos</title>" + items + "</channel></rss>";
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The channel and entry URIs share this provider; tests query ENTRIES_URI without
        // registering it again.
        Robolectric.setupContentProvider(RssFeedProvider.class, ChannelsContract.CHANNELS_URI.getAuthority());
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A 5 by 3 black PNG; its width of 5 is what the grid test waits for to know the server's
        // thumbnail arrived.
        BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths are matched in order. Any .png returns the image, and /bad.rss returns
            // unclosed XML. Every other path that is not listed, /photos.rss and /cut.rss
            // included, gets the two-item feed with guids a and b.
            byte[] body = path.endsWith(".png") ? png.toByteArray()
                : path.equals("/bad.rss") ? "<rss><channel><item>".getBytes("UTF-8")
                : path.equals("/atom.xml") ? FeedParserTest.ATOM.getBytes("UTF-8")
                : path.equals("/moved.rss") ? "<html><body>Moved</body></html>".getBytes("UTF-8")
                : rss(base, "a", "b").getBytes("UTF-8");
            // "/moved.rss" answers with a redirect page; "/cut.rss" breaks off before its announced length
            exchange.sendResponseHeaders(path.equals("/moved.rss") ? 301 : 200, path.equals("/cut.rss") ? 2 * body.length : body.length);
            // Closing the body stream ends the exchange. For /cut.rss the connection closes with
            // half of the announced length sent.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Gives the condition up to 500 rounds of a 10 ms sleep plus 10 ms of main-looper work. It
     * checks once more after the loop, so a change made in the last round still passes.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs RssService with this intent, waits for its FEED_PROCESSED broadcast, then destroys it. */
    void runService(Intent intent) throws InterruptedException {
        // Set from the receiver on the main looper, and read by waitFor on the same thread.
        AtomicBoolean processed = new AtomicBoolean();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                processed.set(true);
            }
        };
        // The filter lists CATEGORY_DEFAULT because an intent only matches when the filter holds
        // every category the intent carries. The receiver is registered before the service starts,
        // so the broadcast cannot be missed.
        IntentFilter filter = new IntentFilter(RSSActivityBase.FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        ServiceController<RssService> service = Robolectric.buildService(RssService.class, intent).create();
        System.gc();
        // Flags 0 and start id 1.
        service.startCommand(0, 1);
        waitFor(processed::get);
        context.unregisterReceiver(receiver);
        // Flushes main-thread work the service posted before finishing, such as toasts, so later
        // assertions see it.
        ShadowLooper.idleMainLooper();
        // Takes the worker thread from the service's looper field before destroy. Destroy must
        // stop that thread; the join waits up to 5 s and the assertion fails if it still runs.
        Thread worker = ((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread();
        service.destroy();
        worker.join(5000);
        assertFalse("worker thread left running", worker.isAlive());
    }

    /**
     * Every intent asks for media support and for removing stored items missing from the feed.
     * Only the URL, channel and the boolean flag vary.
     */
    static Intent serviceIntent(String url, long channelId, boolean flickr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("URL", url);
        intent.putExtra("MEDIA_SUPPORT", true);
        intent.putExtra("FLICKR_ACTIVITY", flickr);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
        return intent;
    }

    long insertChannel() {
        ContentValues values = new ContentValues();
        values.put("link", FEED_URL);
        // The id is the last segment of the returned URI. A non-numeric segment throws
        // NumberFormatException.
        return Long.parseLong(context.getContentResolver().insert(ChannelsContract.CHANNELS_URI, values).getLastPathSegment());
    }

    /**
     * Writes a row matching what rss() produces for the same guid. The lastUpdate value is stored
     * as given: tests pass either a fixed early timestamp or currentDate().
     */
    void insertEntry(long channelId, String guid, String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("title", "Photo " + guid);
        values.put("link", base + "/page/" + guid);
        values.put("guid", guid);
        values.put("thumb", base + "/thumb/" + guid + ".png");
        values.put("media_link", base + "/big/" + guid + ".png");
        values.put("pubdate", "Mon, 06 May 2024 10:00:00 +0000");
        values.put("last_update", lastUpdate);
        context.getContentResolver().insert(EntriesContract.ENTRIES_URI, values);
    }

    /**
     * Sorted by _id, so rows come back in insertion order. The caller closes the cursor.
     */
    Cursor entries(long channelId) {
        return context.getContentResolver().query(EntriesContract.ENTRIES_URI, null, "channel_id=?",
            new String[] {String.valueOf(channelId)}, "_id");
    }

    /** The photo section, laid out, with its stored entries in the grid. */
    GridView openGrid(Flickr3499 activity) throws InterruptedException {
        // Waits until an adapter is set and every adapter row has a child view, so getChildAt
        // works for each position.
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void openingTheSectionMakesItsChannelAndRefreshesTheFeed() throws Exception {
        Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        // Dashboard position 2 must open the photo section, and opening it with no stored entries
        // shows an empty adapter.
        dashboard.getListView().performItemClick(null, 2, 2);
        Intent section = shadowOf(dashboard).getNextStartedActivity();
        Flickr3499 activity = Robolectric.buildActivity(Flickr3499.class, section).setup().get();
        assertEquals(0, activity.getAdapter().getCount());
        long channelId;
        // Opening the section must have created a channel row for FEED_URL, and the started
        // service must carry that row's id.
        try (Cursor channel = context.getContentResolver().query(ChannelsContract.CHANNELS_URI, null, "link=?", new String[] {FEED_URL}, null)) {
            assertTrue(channel.moveToFirst());
            channelId = channel.getLong(channel.getColumnIndexOrThrow("_id"));
        }

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RssService.class.getName(), started.getComponent().getClassName());
        assertEquals(channelId, started.getLongExtra("CHANNEL_ID", -1));
        assertEquals(FEED_URL, started.getStringExtra("URL"));

        // Builds a real menu behind the wrapper so the refresh item can hold an action view.
        com.actionbarsherlock.view.Menu menu = new com.actionbarsherlock.internal.view.menu.MenuWrapper(new com.android.internal.view.menu.MenuBuilder(activity));
        activity.onCreateOptionsMenu(menu);
        com.actionbarsherlock.view.MenuItem refresh = menu.findItem(R.id.refresh);
        // A FEED_STARTING broadcast must put an action view on the refresh item. After the run it
        // must be gone.
        context.sendBroadcast(new Intent(RSSActivityBase.FEED_STARTING).addCategory(Intent.CATEGORY_DEFAULT));
        ShadowLooper.idleMainLooper();
        assertNotNull(refresh.getActionView());
        // Reuses the section's own intent but points the URL at the local server's two-item feed.
        started.putExtra("URL", base + "/photos.rss");
        runService(started);
        assertNull(refresh.getActionView());
        assertEquals(2, activity.getAdapter().getCount());
        try (Cursor cursor = entries(channelId)) {
            // The last row by _id is item b.
            cursor.moveToLast();
            assertEquals("Photo b", cursor.getString(cursor.getColumnIndexOrThrow("title")));
            assertEquals(base + "/thumb/b.png", cursor.getString(cursor.getColumnIndexOrThrow("thumb")));
            assertEquals(base + "/big/b.png", cursor.getString(cursor.getColumnIndexOrThrow("media_link")));
            // The description is stored unescaped, the summary as plain text without tags, and
            // pubdate as the feed's text.
            assertEquals("<p>A photo</p>", cursor.getString(cursor.getColumnIndexOrThrow("description")));
            assertEquals("A photo", cursor.getString(cursor.getColumnIndexOrThrow("summary")));
            assertEquals("Mon, 06 May 2024 10:00:00 +0000", cursor.getString(cursor.getColumnIndexOrThrow("pubdate")));
        }
    }

    @Test
    public void refreshErrorsReachTheScreenAsMessagesAndKeepTheEntries() throws Exception {
        long channelId = insertChannel();
        insertEntry(channelId, "a", "2000-01-01 00:00:00.000");
        // The channel already has entry a. The bad feed must raise the parse-error toast without
        // deleting it.
        runService(serviceIntent(base + "/bad.rss", channelId, true));
        assertEquals(context.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        try (Cursor cursor = entries(channelId)) {
            assertEquals(1, cursor.getCount());
        }

        // The cut-off feed must give the same toast for both values of the boolean flag. Each run
        // starts from a cleared toast list, so the check reads this run's toast.
        for (boolean flickr : new boolean[] {false, true}) {
            ShadowToast.reset();
            runService(serviceIntent(base + "/cut.rss", channelId, flickr));
            assertEquals(context.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        }
        // The 301 HTML page is checked only by row count: the two rows stored by the cut runs must
        // remain.
        runService(serviceIntent(base + "/moved.rss", channelId, false));
        try (Cursor cursor = entries(channelId)) {
            assertEquals(2, cursor.getCount()); // "a" and "b", read before the feed broke off
        }

        ShadowToast.reset();
        // A URL that cannot be parsed must show the invalid-URL message. This run uses channel 1.
        runService(serviceIntent("not-a-url", 1, false));
        assertEquals(context.getString(R.string.invalid_url_unable_to_process_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGridShowsThumbnailsInFourColumnsAndRefreshes() throws Exception {
        long channelId = insertChannel();
        // Both entries are stamped with the current time.
        insertEntry(channelId, "a", DateFormatUtil.currentDate());
        insertEntry(channelId, "b", DateFormatUtil.currentDate());
        ActivityController<Flickr3499> controller = Robolectric.buildActivity(Flickr3499.class).setup();
        Flickr3499 activity = controller.get();
        GridView grid = openGrid(activity);
        assertEquals(4, grid.getNumColumns());
        assertTrue(grid.getAdapter() instanceof PhotoEntryAdapter);

        ImageView thumb = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // The thumbnail counts as loaded only when its bitmap is 5 pixels wide, the size of the
        // server's image.
        waitFor(() -> {
            Drawable d = thumb.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 5;
        });

        // Clears the service that opening the screen started, so the next started service can only
        // come from the refresh item.
        shadowOf(activity).clearStartedServices();
        RoboMenu menu = new RoboMenu(activity);
        activity.getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        activity.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(menu.findItem(R.id.refresh)));
        assertEquals(RssService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRecreatedGridStopsTheRequestQueueOfTheScreenBefore() throws Exception {
        ActivityController<Flickr3499> controller = Robolectric.buildActivity(Flickr3499.class).setup();
        // Counts Volley's NetworkDispatcher threads after the first screen is set up. After
        // recreate the count must settle back to that number, not grow by the new screen's queue.
        long running = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        controller.recreate();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() == running);
    }

    @Test
    public void aZoomedPhotoScrollsOnlyTowardsItsHiddenSides() {
        // A 100 by 100 bitmap in a 100 by 100 view, zoomed 2x by setting the zoom and scaling the
        // matrix directly.
        TouchImageView view = new TouchImageView(context, null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.currentZoom = 2f;
        view.matrix.postScale(2f, 2f);
        // At scale 2 the image spans 200 pixels with its left edge at 0, so only rightward
        // scrolling (1) is possible.
        assertFalse(view.canScrollHorizontally(-1));
        assertTrue(view.canScrollHorizontally(1));
        // Shifting by -100 puts the right edge at 100, the view's edge. Now only leftward
        // scrolling (-1) is possible.
        view.matrix.postTranslate(-100f, 0f);
        assertTrue(view.canScrollHorizontally(-1));
        assertFalse(view.canScrollHorizontally(1));
    }

    @Test
    public void tappingAPhotoShowsItsEntryScreen() throws Exception {
        long channelId = insertChannel();
        insertEntry(channelId, "a", DateFormatUtil.currentDate());
        insertEntry(channelId, "b", DateFormatUtil.currentDate());
        Flickr3499 activity = Robolectric.buildActivity(Flickr3499.class).setup().get();
        GridView grid = openGrid(activity);
        // Position 1 is entry b, passed with its adapter id.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());

        RSSPhotoContentActivity content = Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) content.findViewById(R.id.pager);
        // The pager must open at the tapped position.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> pager.getChildCount() > 0);
        boolean shown = false;
        // The pager can hold neighbouring pages as children, so the page is found by its title,
        // not by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.entry_title);
            TextView date = (TextView) pager.getChildAt(i).findViewById(R.id.entry_date);
            if ("Photo b".equals(title.getText().toString())) {
                shown = date.getText().length() > 0;
            }
        }
        assertTrue(shown);

        RoboMenu menu = new RoboMenu(content);
        content.getMenuInflater().inflate(R.menu.rss_photo_options_menu, menu);
        // Saving must queue a download of the entry's big image URL as the first DownloadManager
        // request.
        content.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(menu.findItem(R.id.save_photo)));
        DownloadManager downloads = (DownloadManager) content.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(base + "/big/b.png"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

    }

    @Test
    public void longPressOpensTheEntryLink() throws Exception {
        long channelId = insertChannel();
        insertEntry(channelId, "a", DateFormatUtil.currentDate());
        Flickr3499 activity = Robolectric.buildActivity(Flickr3499.class).setup().get();
        GridView grid = openGrid(activity);
        // Calls the listener directly for position 0, entry a. It must open that entry's page link
        // in a VIEW intent.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(base + "/page/a"), intent.getData());
    }

    @Test
    public void theFeedFormatIsDetectedFromTheDocument() throws Exception {
        long channelId = insertChannel();
        // The intent names no format, so the parser must recognise Atom from the document itself.
        runService(serviceIntent(base + "/atom.xml", channelId, false));
        try (Cursor cursor = entries(channelId)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // For Atom, the link comes from the alternate link element and the guid from the id
            // element.
            assertEquals("https://www.example.com/p/1", cursor.getString(cursor.getColumnIndexOrThrow("link")));
            assertEquals("tag:example.com,2024:1", cursor.getString(cursor.getColumnIndexOrThrow("guid")));
        }
    }

    @Test
    public void aRefreshRemovesEntriesTheFeedNoLongerHas() throws Exception {
        long channelId = insertChannel();
        insertEntry(channelId, "gone", "2000-01-01 00:00:00.000");
        insertEntry(channelId, "a", "2000-01-01 00:00:00.000");
        // The feed holds a and b: gone is deleted, a is kept and b is added, which leaves two
        // rows.
        runService(serviceIntent(base + "/photos.rss", channelId, true));
        try (Cursor cursor = entries(channelId)) {
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                assertFalse("gone".equals(cursor.getString(cursor.getColumnIndexOrThrow("guid"))));
            }
        }
    }
}

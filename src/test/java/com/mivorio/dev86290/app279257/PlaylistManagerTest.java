/*
 * Robolectric tests that drive the playlist manager service with action intents and check the
 * broadcasts it sends back, the static current playlist it leaves behind and the status it
 * persists in shared preferences. Each test builds an intent from the ACTION and EXTRA prefixes,
 * starts the service with it and then polls through await, which idles the main looper until a
 * matching broadcast arrives from the worker thread. The current playlist is static, so setUp
 * clears it and tests that need one install a template first. The last tests skip the service and
 * exercise Playlist navigation, AudioItem parceling and the PlaylistCache file round trip
 * directly.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Prefix of the service's action names; intent() appends LOAD, EXPAND, SAVE or CANCEL to it.
     */
    private static final String ACTION = "com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.action.";
    /**
     * Prefix of the broadcasts the service sends back; setUp listens for five suffixes of it.
     */
    private static final String BROADCAST = "com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager.broadcast.";
    private static final String EXTRA = "com.mivorio.dev86290.app279257.PlaylistManager.extra.";
    /**
     * The saved playlist file in the app's private files directory, written both by the service
     * and by writeSaved.
     */
    private static final String FILE = "Podcast5811_playlist.json";
    /**
     * Playlist id: the template uses it as its path, writeSaved stores it as "id", and the expand
     * test expects it back as PLAYLIST_ID.
     */
    private static final String PATH = "Podcast5811/podcast_playlist_279257_86290_5811";
    /**
     * One day in milliseconds, 86,400,000, used as the maximum age of a saved file.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;
    /**
     * Every matching broadcast lands here; await removes the one it returns, so a second await for
     * the same action waits for a new broadcast.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        // All five actions are registered so that a failing await can report whatever arrived
        // instead.
        for (String action : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_SAVED", "PLAYLIST_EXPANDED", "ERROR"}) {
            filter.addAction(BROADCAST + action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The current playlist is static and would otherwise carry over from the previous test.
        Podcast5811_PlaylistManager.setCurrentPlaylist(null);
    }

    private static Intent intent(String action, String filename) {
        Intent intent = new Intent(ACTION + action);
        intent.putExtra(EXTRA + "FILENAME", filename);
        return intent;
    }

    private Intent load(long maxAge) {
        // A saved file older than this age is reported STALE; the stale-file test shows that an
        // age of 0 still loads a file more than a day old.
        return intent("LOAD", FILE).putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
    }

    private Intent expand() {
        // EXPAND fills the current playlist from these four resource arrays and, with
        // SAVE_AFTER_EXPANDING, then saves it to FILE, so one start yields both an EXPANDED and a
        // SAVED broadcast.
        return intent("EXPAND", FILE)
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Podcast5811_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Podcast5811_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Podcast5811_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Podcast5811_track_types)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    private ServiceController<Podcast5811_PlaylistManager> start(Intent intent) {
        // Runs onCreate and then one onStartCommand with start id 1; the result arrives later as a
        // broadcast, which await picks up.
        return Robolectric.buildService(Podcast5811_PlaylistManager.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the broadcast the worker thread sends, delivered on the main looper. */
    private Intent await(String action) throws InterruptedException {
        // 250 rounds with 20 ms of real sleep each give the worker thread about five seconds
        // before the test fails.
        for (int i = 0; i < 250; i++) {
            // Broadcasts are delivered on the main looper, so it must be idled before any can
            // reach the receiver.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (Intent intent : received) {
                if ((BROADCAST + action).equals(intent.getAction())) {
                    // Returning right after the removal keeps the loop from advancing an iterator
                    // over a changed list.
                    received.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action + ", got " + received);
    }

    /**
     * A playlist with no items; tests either expand it from the resource arrays or add items by
     * hand.
     */
    private static Playlist template() {
        return new PlaylistBuilder(RuntimeEnvironment.getApplication()).setPath(PATH)
                .setRefreshMode(PlaylistRefreshMode.MANUAL).setShuffleMode(ShuffleMode.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setDetailActivity("com.mivorio.dev86290.app279257.Podcast5811_Episode").build();
    }

    /**
     * Every field holds a non-default value, so the equality checks in the round-trip test cover
     * each one.
     */
    private static AudioItem fullItem() {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.title = "Title";
        builder.artist = "Artist";
        builder.album = "Album";
        builder.year = "2024";
        builder.date = "2024-05-01";
        builder.description = "Description";
        builder.sourceType = SourceType.FILE;
        builder.trackType = TrackType.LIVE_STREAM;
        builder.uri = "/sdcard/episode.mp3";
        builder.cover = "cover.png";
        builder.lyrics = "Lyrics";
        builder.duration = 321;
        return builder.build();
    }

    /**
     * Smallest saved file the loader accepts: a timestamp plus an empty playlist. Only the
     * timestamp varies, because freshness is judged from it.
     */
    private void writeSaved(long timestamp) throws Exception {
        FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE);
        out.write(("{\"timestamp\":" + timestamp + ",\"playlist\":{\"id\":\"" + PATH + "\",\"items\":[]}}").getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void expandReadsTheTrackArraysAndSavesTheResult() throws Exception {
        // EXPAND works on the current playlist, so the template has to be installed first.
        Podcast5811_PlaylistManager.setCurrentPlaylist(template());
        start(expand());

        assertEquals(PATH, await("PLAYLIST_EXPANDED").getStringExtra(EXTRA + "PLAYLIST_ID"));
        assertEquals(FILE, await("PLAYLIST_SAVED").getStringExtra(EXTRA + "FILENAME"));
        assertEquals(CacheState.SAVED, Podcast5811_PlaylistManager.readStatus(app));
        Playlist expanded = Podcast5811_PlaylistManager.getCurrentPlaylist();
        assertEquals(3, expanded.size());
        AudioItem first = expanded.getItem(0);
        assertEquals("Episode 1: Getting started", first.getTitle());
        assertEquals("https://example.com/podcast/episode-1.mp3", first.getUri());
        assertTrue(first.isRemote() && first.isDownloadable() && !first.getTrackType().isLiveStream());
        // The folder equals the part of PATH before the slash.
        assertEquals("Podcast5811", expanded.getFolder());
        assertTrue(app.getFileStreamPath(FILE).exists());
    }

    @Test
    public void loadReadsBackAnEqualPlaylist() throws Exception {
        Podcast5811_PlaylistManager.setCurrentPlaylist(template());
        start(expand());
        await("PLAYLIST_SAVED");
        // The saved playlist is kept and the static one cleared, so the load below must build a
        // new object, which assertNotSame checks.
        Playlist saved = Podcast5811_PlaylistManager.getCurrentPlaylist();
        Podcast5811_PlaylistManager.setCurrentPlaylist(null);

        start(load(DAY));

        assertEquals(FILE, await("PLAYLIST_LOADED").getStringExtra(EXTRA + "FILENAME"));
        Playlist loaded = Podcast5811_PlaylistManager.getCurrentPlaylist();
        assertNotSame(saved, loaded);
        assertEquals(saved.items, loaded.items);
        assertEquals(CacheState.FRESH, Podcast5811_PlaylistManager.readStatus(app));
    }

    @Test
    public void loadRejectsStaleFutureMissingAndBrokenFiles() throws Exception {
        // No file has been written yet in this test, so the status is NOT_FOUND.
        start(load(DAY));
        assertEquals("NOT_FOUND", await("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));

        long now = System.currentTimeMillis();
        // Timestamp 25 hours old, one hour past the one-day limit.
        writeSaved(now - DAY - 60 * 60 * 1000L);
        start(load(DAY));
        assertEquals("STALE", await("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));
        // The same 25-hour-old file loads when the maximum age is 0.
        start(load(0));
        await("PLAYLIST_LOADED");

        // A timestamp one hour in the future is rejected as STALE too.
        writeSaved(now + 60 * 60 * 1000L);
        start(load(DAY));
        assertEquals("STALE", await("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));

        // A truncated JSON document makes loading fail with ERROR_LOADING rather than NOT_FOUND.
        FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE);
        out.write("{\"timestamp\":".getBytes("UTF-8"));
        out.close();
        start(load(DAY));
        assertEquals("ERROR_LOADING", await("PLAYLIST_NOT_LOADED").getStringExtra(EXTRA + "STATUS"));
        assertFalse(Podcast5811_PlaylistManager.isLoadingOrExpanding(app));
    }

    @Test
    public void saveWithoutPlaylistOrFileNameIsAnError() throws Exception {
        // setUp left no current playlist, so there is nothing to save.
        start(intent("SAVE", FILE));
        assertEquals("ERROR_SAVING", await("ERROR").getStringExtra(EXTRA + "STATUS"));

        Podcast5811_PlaylistManager.setCurrentPlaylist(template());
        // An empty file name fails the same way even with a playlist present.
        start(intent("SAVE", ""));
        assertEquals("ERROR_SAVING", await("ERROR").getStringExtra(EXTRA + "STATUS"));
        // The failure is persisted as a status, and no file is created.
        assertEquals(CacheState.ERROR_SAVING, Podcast5811_PlaylistManager.readStatus(app));
        assertFalse(app.getFileStreamPath(FILE).exists());
    }

    @Test
    public void cancelMarksLaterWorkCancelled() throws Exception {
        writeSaved(System.currentTimeMillis());
        // The same controller is reused below, so later commands reach this one service instance,
        // with start ids 2, 3 and 4.
        ServiceController<Podcast5811_PlaylistManager> service = start(intent("CANCEL", null));

        // Although a fresh file exists, the load after CANCEL is reported as CANCELLED_LOADING.
        service.withIntent(load(DAY)).startCommand(0, 2);
        assertEquals("CANCELLED_LOADING", await("ERROR").getStringExtra(EXTRA + "STATUS"));

        Podcast5811_PlaylistManager.setCurrentPlaylist(template());
        service.withIntent(expand()).startCommand(0, 3);
        Intent error = await("ERROR");
        assertEquals("CANCELLED_EXPANDING", error.getStringExtra(EXTRA + "STATUS"));
        assertEquals(PATH, error.getStringExtra(EXTRA + "PLAYLIST_ID"));
        // the cancelled expand is reported once: the next error is the save queued after it
        service.withIntent(intent("SAVE", "")).startCommand(0, 4);
        assertEquals("ERROR_SAVING", await("ERROR").getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void statusReadsFollowThePersistedStatus() {
        // With nothing stored under STATUS yet, readStatus gives UNKNOWN.
        assertEquals(CacheState.UNKNOWN, Podcast5811_PlaylistManager.readStatus(app));
        String[] states = {"EXPANDING", "LOADING", "SAVING", "SAVED"};
        // One row per state, with columns for isExpanding, isLoadingOrExpanding and
        // isSavingOrExpanding: EXPANDING counts for all three, LOADING only for the second, SAVING
        // only for the third, SAVED for none.
        boolean[][] expected = {{true, true, true}, {false, true, false}, {false, false, true}, {false, false, false}};
        for (int i = 0; i < states.length; i++) {
            // The status is written straight into the service's preferences file under the enum's
            // name, which readStatus maps back with valueOf.
            app.getSharedPreferences("com.mivorio.dev86290.app279257.Podcast5811.PlaylistManager", Context.MODE_PRIVATE)
                    .edit().putString("STATUS", states[i]).commit();
            assertEquals(CacheState.valueOf(states[i]), Podcast5811_PlaylistManager.readStatus(app));
            // The state name is the assertion message, so a failure names its row.
            assertEquals(states[i], expected[i][0], Podcast5811_PlaylistManager.isExpanding(app));
            assertEquals(states[i], expected[i][1], Podcast5811_PlaylistManager.isLoadingOrExpanding(app));
            assertEquals(states[i], expected[i][2], Podcast5811_PlaylistManager.isSavingOrExpanding(app));
        }
    }

    @Test
    public void nextAndPreviousAtTheEndsFollowTheRepeatMode() {
        Playlist playlist = template();
        // Three items that carry only a URI, at indices 0 to 2.
        for (int i = 0; i < 3; i++) {
            AudioItemBuilder builder = new AudioItemBuilder();
            builder.uri = "https://example.com/" + i + ".mp3";
            playlist.items.add(builder.build());
        }

        // With repeat OFF, next at the last item and previous at the first both return false and
        // leave the index unchanged.
        playlist.setRepeatMode(RepeatMode.OFF);
        playlist.setCurrentIndex(2);
        assertFalse(playlist.next(TrackAdvanceReason.COMPLETED));
        assertEquals(2, playlist.getCurrentIndex());
        playlist.setCurrentIndex(0);
        assertFalse(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());

        // ALL_TRACKS wraps in both directions: previous from 0 goes to 2, and next from 2 goes
        // back to 0.
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        assertTrue(playlist.previous());
        assertEquals(2, playlist.getCurrentIndex());
        assertTrue(playlist.next(TrackAdvanceReason.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());

        // ONE_TRACK replays index 2 when it completes, yet a manual next at the end still returns
        // false, and previous at the start does too.
        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        playlist.setCurrentIndex(2);
        assertTrue(playlist.next(TrackAdvanceReason.COMPLETED));
        assertEquals(2, playlist.getCurrentIndex());
        assertFalse(playlist.next(TrackAdvanceReason.MANUAL));
        playlist.setCurrentIndex(0);
        assertFalse(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void anItemKeepsEveryFieldThroughTheSavedFileAndAParcel() throws Exception {
        AudioItem item = fullItem();

        // Parcel round trip: write, rewind, then read back through CREATOR.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Without the rewind, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        assertEquals(item, AudioItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        Playlist playlist = template();
        playlist.items.add(item);
        // The item is saved through PlaylistCache into the same file the service uses, then read
        // into a new cache and turned back into a Playlist.
        DataOutputStream out = new DataOutputStream(app.openFileOutput(FILE, Context.MODE_PRIVATE));
        new PlaylistCache(playlist).write(out);
        out.close();
        PlaylistCache cache = new PlaylistCache();
        cache.load(app, FILE);
        assertEquals(item, new Playlist(cache, app).getItem(0));
    }
}

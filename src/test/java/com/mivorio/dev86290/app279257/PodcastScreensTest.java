/*
 * Robolectric tests that drive the podcast screens end to end: the dashboard opens the episode
 * list, the list opens an episode screen, and both talk to a real AudioService and
 * AudioCacheService. setUp starts a local HTTP server that serves SIZE zero bytes for any path and
 * makes the shadow media player report 125 s for each episode URI and its cached copy. It also
 * registers both service instances as the binders the screens get. Services the screens start are
 * delivered by pump: to the two bound instances in place, and to freshly built instances for every
 * other class. Tests therefore wait with await, which pumps services and idles the main looper
 * until a condition holds.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
    private static final String PATH = "Podcast5811/podcast_playlist_279257_86290_5811";
    /**
     * Number of episodes in the saved playlist; the list and the episode screen report this count.
     */
    private static final int EPISODES = 12;
    /**
     * Bytes served for every request; the download test expects the cached file to be exactly this
     * long and the progress maximum to be SIZE / 1024.
     */
    private static final int SIZE = 300000;

    private Application app;
    private HttpServer server;
    private String base;
    private AudioService audio;
    private AudioCacheService cache;
    /**
     * Maps a service class name to its running instance, so pump hands start intents to these
     * instances instead of building new ones.
     */
    private final Map<String, Service> live = new HashMap<String, Service>();
    /** The intent services pump() started; each stops itself once it has handled its intent. */
    private final List<Service> intentServices = new ArrayList<Service>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before any service is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 takes any free port; base is built afterwards from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is declared up front and the body is all zeros.
            exchange.sendResponseHeaders(200, SIZE);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[SIZE]);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The episodes served here and their downloaded copies play for 125 s; nothing else plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int i = 0; i < EPISODES; i++) {
                // cache is still null when this lambda is created; the lambda only runs once a
                // player prepares a source, by which time setUp has assigned cache.
                if (source.equals(DataSource.toDataSource(uri(i))) || source.equals(DataSource.toDataSource(cache.getFilePath(uri(i))))) {
                    return new ShadowMediaPlayer.MediaInfo(125000, 0);
                }
            }
            return null;
        });
        cache = Robolectric.setupService(AudioCacheService.class);
        // The cache is bound only with its START intent, the audio service with both START and
        // PLAY.
        bind(cache, "com.mivorio.dev86290.app279257.AudioCache.action.START");
        audio = Robolectric.setupService(AudioService.class);
        bind(audio, "com.mivorio.dev86290.app279257.audio.action.START", "com.mivorio.dev86290.app279257.audio.action.PLAY");
        live.put(AudioCacheService.class.getName(), cache);
        live.put(AudioService.class.getName(), audio);
        // The static current playlist would otherwise carry over between tests.
        Podcast5811_PlaylistManager.setCurrentPlaylist(null);
    }

    /** The screens bind each service with its START or PLAY intent; each gets the service's binder. */
    private void bind(Service service, String... actions) {
        for (String action : actions) {
            Intent intent = new Intent(action, null, app, service.getClass());
            // Registers the service's own binder for this intent, so a screen's bindService
            // connects to the same instance the test inspects.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String uri(int i) {
        // For example, base plus "e3.mp3" for episode 3.
        return base + "e" + i + ".mp3";
    }

    /** The saved playlist a later start loads: EPISODES episodes served from this machine. */
    private void writeSavedPlaylist() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < EPISODES; i++) {
            // Items are comma-separated after the first. Episode i has title "Local i" and
            // description "About i", and a duration of 125, which the episode screen shows as
            // 2:05.
            items.append(i == 0 ? "" : ",").append("{\"title\":\"Local ").append(i).append("\",\"uri\":\"").append(uri(i))
                    .append("\",\"sourceType\":\"URI\",\"trackType\":\"AUDIO\",\"duration\":125,\"description\":\"About ")
                    .append(i).append("\",\"date\":\"Mon, 06 May 2024 10:00:00 +0000\"}");
        }
        FileOutputStream out = app.openFileOutput("Podcast5811_playlist.json", Context.MODE_PRIVATE);
        // Timestamped with the current time, so the load that follows sees it as freshly written.
        out.write(("{\"timestamp\":" + System.currentTimeMillis() + ",\"playlist\":{\"id\":\"" + PATH + "\",\"items\":[" + items + "]}}")
                .getBytes("UTF-8"));
        out.close();
    }

    /** Runs the services the screens start: the bound ones in place, the intent services on their threads. */
    @SuppressWarnings("unchecked")
    private void pump() throws Exception {
        // Drains every pending start, including starts made while handling earlier ones in the
        // same loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            Service service = live.get(name);
            if (service != null) {
                // Start id 1 each time.
                service.onStartCommand(intent, 0, 1);
            } else {
                // Any other service gets a new instance per intent; it is recorded so
                // awaitIntentServices can check that it stopped itself.
                intentServices.add(Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1).get());
            }
        }
    }

    /** Waits until the intent services started so far, and those their broadcasts start, have done their work. */
    private void awaitIntentServices(String what) throws Exception {
        await(what, () -> {
            // done is taken before this idle, so work the idle triggers is only counted in a later
            // round, after pump has delivered what it started.
            boolean done = intentServices.stream().allMatch(service -> shadowOf(service).isStoppedBySelf());
            ShadowLooper.idleMainLooper();
            // A pending start means more work is queued, even if every recorded service has
            // stopped.
            return done && shadowOf(app).peekNextStartedService() == null;
        });
    }

    private void await(String what, BooleanSupplier condition) throws Exception {
        // Up to 2000 rounds, each pumping services and advancing the main looper 10 ms, with at
        // least 20 s of real sleep in total before the test fails.
        for (int i = 0; i < 2000; i++) {
            pump();
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Writes the cache to the file each screen loads when its cache service connects. */
    private void saveCache() throws Exception {
        // The file appearing is not enough on its own; the saving flag must also be clear, so the
        // write has finished.
        cache.saveCache("Podcast5811_cache.dat");
        await("the saved cache", () -> !cache.saving && app.getFileStreamPath("Podcast5811_cache.dat").exists());
    }

    private ActivityController<Podcast5811> openPodcast() throws Exception {
        // The first dashboard row opens the podcast list; the intent it starts is used to build
        // that screen.
        Dashboard_000 dashboard = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        dashboard.getListView().performItemClick(null, 0, 0);
        ActivityController<Podcast5811> list = Robolectric.buildActivity(Podcast5811.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        // Ready only once rows exist, both services are connected and the cache has finished
        // loading.
        await("the playlist", () -> list.get().getListAdapter() != null && list.get().getListAdapter().getCount() > 0
                && list.get().audioCacheService != null && list.get().audioService != null && !cache.loading);
        return list;
    }

    private ActivityController<Podcast5811> openSavedPodcast() throws Exception {
        writeSavedPlaylist();
        return openPodcast();
    }

    private ActivityController<Podcast5811_Episode> openEpisode(Podcast5811 list, int row) throws Exception {
        // The clicked row both starts the episode screen and fixes which track it shows.
        list.getListView().performItemClick(null, row, row);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<Podcast5811_Episode> episode = Robolectric.buildActivity(Podcast5811_Episode.class, intent).setup();
        await("the episode's services", () -> episode.get().audioService != null && episode.get().cacheService != null && !cache.loading);
        return episode;
    }

    private void play(Podcast5811_Episode episode) throws Exception {
        episode.findViewById(R.id.play).performClick();
        await("playback", () -> audio.isPlaying());
    }

    private static List<String> titles(android.view.Menu menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are listed, so the titles reflect what onPrepareOptionsMenu hid.
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /** The options menu as the screen creates and prepares it now. */
    private static RoboMenu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Create and then prepare, the same order the framework uses before showing a menu.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private ContextMenuBuilder listContextMenu(Podcast5811 list, int row) {
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        // The menu info carries the row as both position and id, with no target view.
        list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
        return menu;
    }

    private static android.view.MenuItem item(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title + " in " + titles(menu));
    }

    @Test
    public void firstStartExpandsAndSavesLaterStartsLoadAndRestoreThePosition() throws Exception {
        // No saved file exists yet, so the list is expanded from the resource arrays, which is why
        // row 0 is the first resource episode.
        ActivityController<Podcast5811> first = openPodcast();
        ListView list = first.get().getListView();
        assertEquals("Episode 1: Getting started", rowText(list, 0, R.id.title_text));
        // The expanded playlist is saved once it is ready; the later start depends on that file.
        await("the saved playlist", () -> app.getFileStreamPath("Podcast5811_playlist.json").exists());
        list.setSelection(2);
        // Layout is needed before getFirstVisiblePosition reflects the selection.
        layOut(list, 40);
        assertEquals(2, list.getFirstVisiblePosition());
        // Destroying the screen starts its save; the next start has to wait for it.
        first.pause().stop().destroy();
        awaitIntentServices("the first screen's save");

        // Replaces the saved file with the local episodes and marks episode 1 as paused in the
        // saved cache, which the next list shows.
        writeSavedPlaylist();
        cache.setState(uri(1), CacheStatus.PAUSED);
        saveCache();
        // A new list screen on the same services must restore the first visible row of the
        // destroyed one.
        list = openPodcast().get().getListView();
        assertEquals(EPISODES, list.getAdapter().getCount());
        assertEquals("Local 0", rowText(list, 0, R.id.title_text));
        assertEquals("Paused", rowText(list, 1, R.id.status_text));
        layOut(list, 300);
        // Row 2 is again the first visible row, even at a different list height.
        assertEquals(2, list.getFirstVisiblePosition());
    }

    private static void layOut(ListView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    @Test
    public void tappingAnEpisodeShowsIt() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        // A paused position of 30000 ms, shown below as the seek bar progress and 0:30.
        cache.putIntWithState(uri(1), 30000, CacheStatus.PAUSED);
        saveCache();
        Podcast5811_Episode episode = openEpisode(list, 1).get();

        assertEquals("Local 1", text(episode, R.id.title_text));
        // Row 1 shows as track 2, counted from 1.
        assertEquals("2 of " + EPISODES, text(episode, R.id.track_text));
        assertFalse(text(episode, R.id.date_text).isEmpty());
        assertEquals("About 1", text(episode, R.id.description_text));
        // 125 s is 2 min 5 s.
        assertEquals("2:05", text(episode, R.id.time_total));
        assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
        assertEquals(30000, ((SeekBar) episode.findViewById(R.id.seekbar)).getProgress());
        assertEquals("0:30", text(episode, R.id.time_current));
        assertEquals("Paused", text(episode, R.id.status_text));
    }

    @Test
    public void streamsPausesSeeksThenDownloadsAndPlaysFromTheCache() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        Podcast5811_Episode episode = openEpisode(list, 0).get();
        play(episode);
        assertTrue(audio.isStreaming());
        assertEquals("Playing", text(episode, R.id.status_text));
        assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, episode.findViewById(R.id.play).getVisibility());

        // Three seconds of looper time let the position timer move the seek bar.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
        assertTrue(seekBar.getProgress() > 0);
        // A user seek to 60 s; the position is also stored in the cache under the episode URI.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        ShadowLooper.idleMainLooper();
        assertTrue(audio.getPosition() >= 60000);
        // The stored position is exactly the seek target, even though the player may already be
        // past it.
        assertEquals(60000, cache.getInt(uri(0)));
        assertEquals("1:00", text(episode, R.id.time_current));

        episode.findViewById(R.id.pause).performClick();
        await("pause", () -> audio.isPaused());
        assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
        assertEquals("Paused", text(episode, R.id.status_text));

        // In DOWNLOAD mode, play fetches the file into the cache first; the new intent switches
        // the screen to track 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("play_mode", "DOWNLOAD").commit();
        // TRACK_INDEX selects the track by position in the playlist.
        episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 2));
        episode.findViewById(R.id.play).performClick();
        ProgressBar bar = (ProgressBar) episode.findViewById(R.id.download_progress);
        await("the download", () -> cache.isLocked(uri(2)));
        // Progress is counted in KiB: 300000 / 1024 gives 292 by integer division.
        assertEquals(SIZE / 1024, bar.getMax());
        assertEquals(View.GONE, bar.getVisibility());
        // Once the download is done the bar is hidden and the file holds every served byte.
        assertEquals(SIZE, new java.io.File(cache.getFilePath(uri(2))).length());
        await("autoplay from the cache", () -> audio.isPlaying() && audio.getTrackIndex() == 2);
        assertFalse(audio.isStreaming());
    }

    @Test
    public void leavingAPausedEpisodeStopsItsBlinkingTime() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        ActivityController<Podcast5811_Episode> controller = openEpisode(list, 0);
        play(controller.get());
        controller.get().findViewById(R.id.pause).performClick();
        await("pause", () -> audio.isPaused());
        View time = controller.get().findViewById(R.id.time_current);
        // Destroying the screen must stop the timer that toggles the paused time's visibility.
        controller.pause().stop().destroy();
        // The visibility is captured after destruction and must not change over the next two
        // seconds.
        int visibility = time.getVisibility();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(visibility, time.getVisibility());
        }
    }

    @Test
    public void anEpisodeScreenWithoutATrackTakesBroadcastsAndMenus() throws Exception {
        openSavedPodcast();
        // No TRACK_INDEX extra, so the screen has no track of its own.
        Podcast5811_Episode episode = Robolectric.buildActivity(Podcast5811_Episode.class, new Intent(app, Podcast5811_Episode.class)).setup().get();
        await("the episode's services", () -> episode.audioService != null && episode.cacheService != null && !cache.loading);
        // A cache status change for episode 0 leaves the status line empty, because this screen
        // shows no track.
        app.sendBroadcast(new Intent("com.mivorio.dev86290.app279257.AudioCache.broadcast.STATUS_CHANGE").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra("com.mivorio.dev86290.app279257.extra.FILE", uri(0)).putExtra("com.mivorio.dev86290.app279257.extra.STATUS", "QUEUED"));
        ShadowLooper.idleMainLooper();
        assertEquals("", text(episode, R.id.status_text));
        // Without a track the menu offers no Download item.
        assertEquals(List.of("Rewind", "Stop", "Preferences", "About"), titles(optionsMenu(episode)));
    }

    @Test
    public void listContextMenuOffersByStateAndActs() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        // Nothing for row 0 is cached yet, so only download, stream and share actions appear.
        assertEquals(List.of("Download and play", "Download", "Stream", "Share"), titles(listContextMenu(list, 0)));

        list.onContextItemSelected(item(listContextMenu(list, 0), "Download"));
        await("the download", () -> cache.isLocked(uri(0)));
        // After the download, the menu offers playing and deleting instead.
        assertEquals(List.of("Play", "Delete download", "Share"), titles(listContextMenu(list, 0)));

        list.onContextItemSelected(item(listContextMenu(list, 0), "Play"));
        await("playback", () -> audio.isPlaying());
        List<String> playing = titles(listContextMenu(list, 0));
        // Only some items are checked while playing, since the rest of the list is not fixed by
        // this test.
        assertTrue(playing.toString(), playing.containsAll(List.of("Pause", "Stop", "Delete download")) && !playing.contains("Play"));
        list.onContextItemSelected(item(listContextMenu(list, 0), "Stop"));
        await("stop", () -> audio.isStopped());

        // Deleting removes the cached file and unlocks the entry.
        list.onContextItemSelected(item(listContextMenu(list, 0), "Delete download"));
        await("the deletion", () -> !cache.isLocked(uri(0)));
        assertFalse(new java.io.File(cache.getFilePath(uri(0))).exists());

        // Sharing row 1 starts an ACTION_SEND activity whose text names that episode.
        list.onContextItemSelected(item(listContextMenu(list, 1), "Share"));
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to Local 1"));
    }

    @Test
    public void playerButtonsAndOptionsMenuOfTheList() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        // Action bar title of the list screen.
        assertEquals("Podcast", list.getSupportActionBar().getTitle());
        list.onClick(list.findViewById(R.id.play));
        await("play", () -> audio.isPlaying() && audio.getTrackIndex() == 0);
        list.onClick(list.findViewById(R.id.next));
        await("next", () -> audio.isPlaying() && audio.getTrackIndex() == 1);
        // Once playback moves to the next episode, row 0 shows as stopped.
        assertEquals("Stopped", rowText(list.getListView(), 0, R.id.status_text));
        list.onClick(list.findViewById(R.id.prev));
        await("previous", () -> audio.getTrackIndex() == 0);
        list.onClick(list.findViewById(R.id.pause));
        await("pause", () -> audio.isPaused());
        list.onClick(list.findViewById(R.id.stop));
        await("stop", () -> audio.isStopped());
        android.content.SharedPreferences modes = app.getSharedPreferences("com.mivorio.dev86290.app279257.SoundBoardActivity", 0);
        // Three clicks on the repeat indicator step through ONE_TRACK, ALL_TRACKS and back to OFF,
        // each one written to REPEAT_MODE in this preferences file.
        for (String mode : new String[] {"ONE_TRACK", "ALL_TRACKS", "OFF"}) {
            list.onClick(list.findViewById(R.id.indicator_repeat_box));
            assertEquals(mode, modes.getString("REPEAT_MODE", null));
        }

        RoboMenu menu = optionsMenu(list);
        // The options menu sets the same preference directly.
        list.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_all));
        assertEquals("ALL_TRACKS", modes.getString("REPEAT_MODE", null));
        list.onOptionsItemSelected(menu.findItem(R.id.preferences));
        assertEquals(PodcastPreferences.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list.onClick(list.findViewById(R.id.play));
        await("play", () -> audio.isPlaying());
        // the episode plays to its end and, repeating all, the next one follows
        ShadowLooper.idleMainLooper(126, TimeUnit.SECONDS);
        await("the next episode", () -> audio.isPlaying() && audio.getTrackIndex() == 1);
        list.onClick(list.findViewById(R.id.prev));
        await("previous", () -> audio.isPlaying() && audio.getTrackIndex() == 0);
        menu = optionsMenu(list);
        assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
        // Going to the current track opens the episode screen with TRACK_INDEX 0, the track now
        // playing.
        list.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("TRACK_INDEX", -1));
        list.onOptionsItemSelected(menu.findItem(R.id.stop));
        await("stop", () -> audio.isStopped());

        menu = optionsMenu(list);
        // Refresh puts an action view on its item while working and then reloads the list from the
        // resource arrays, which hold three episodes.
        list.onOptionsItemSelected(menu.findItem(R.id.refresh));
        // The menu item is read after the selection, so the action view must already be set.
        assertNotNull(menu.findItem(R.id.refresh).getActionView());
        await("the expanded playlist", () -> list.getListAdapter().getCount() == 3);
    }

    @Test
    public void episodeMenusFollowTheEpisodesState() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        Podcast5811_Episode episode = openEpisode(list, 0).get();
        RoboMenu menu = optionsMenu(episode);
        // Episode 0 is not cached yet, so Download is visible.
        assertEquals(List.of("Download", "Rewind", "Stop", "Preferences", "About"), titles(menu));

        ContextMenuBuilder context = new ContextMenuBuilder(episode);
        // The long-press menu of the play button offers the same download choices as the list.
        episode.onCreateContextMenu(context, episode.findViewById(R.id.play), null);
        assertEquals(List.of("Download and play", "Download", "Stream"), titles(context));

        episode.onOptionsItemSelected(menu.findItem(R.id.download));
        await("the download", () -> cache.isLocked(uri(0)));
        menu = optionsMenu(episode);
        assertFalse(menu.findItem(R.id.download).isVisible());
        assertTrue(menu.findItem(R.id.delete).isVisible());
        context = new ContextMenuBuilder(episode);
        episode.onCreateContextMenu(context, episode.findViewById(R.id.play), null);
        assertEquals(List.of("Play", "Delete download"), titles(context));

        episode.onContextItemSelected(item(context, "Play"));
        await("playback", () -> audio.isPlaying());
        // The screen moves to track 3 while track 0 keeps playing, so going to the current track
        // brings Local 0 back.
        episode.onNewIntent(new Intent().putExtra("TRACK_INDEX", 3));
        menu = optionsMenu(episode);
        assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
        // The title changes on this same screen, without starting a new activity.
        episode.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
        assertEquals("Local 0", text(episode, R.id.title_text));
        episode.onOptionsItemSelected(menu.findItem(R.id.stop));
        await("stop", () -> audio.isStopped());
        episode.onOptionsItemSelected(optionsMenu(episode).findItem(R.id.delete));
        await("the deletion", () -> !cache.isLocked(uri(0)));
    }

    @Test
    public void preferencesScreenSetsThePlayModeTheScreensRead() throws Exception {
        PodcastPreferences preferences = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
        ListPreference mode = (ListPreference) preferences.findPreference("play_mode");
        // STREAM is the play mode before any value is stored.
        assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(app));
        mode.setValue("DOWNLOAD");
        assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getPlayMode(app));
    }

    @Test
    public void comingBackToTheListRechecksTheCacheAndKeepsThePlayingEpisode() throws Exception {
        ActivityController<Podcast5811> controller = openSavedPodcast();
        Podcast5811 list = controller.get();
        // Streaming row 2 makes it the playing track that must survive the reload.
        list.onContextItemSelected(item(listContextMenu(list, 2), "Stream"));
        await("playback", () -> audio.isPlaying() && audio.getTrackIndex() == 2);
        // Cache entries set up for the re-check: 3 locked, 4 queued and 5 marked playing. Coming
        // back should unlock 3, mark 5 stopped and leave 4 locked.
        cache.putBoolean(uri(3), true);
        cache.setState(uri(4), CacheStatus.QUEUED);
        cache.setState(uri(5), CacheStatus.PLAYING);
        saveCache();
        Playlist before = list.playlist;
        // Stopping the list starts its save through intent services, which must finish before the
        // restart.
        controller.pause().stop();
        awaitIntentServices("the list's save");
        controller.restart().start().resume();
        // All three entries are checked in one condition, because the re-check runs
        // asynchronously.
        await("the re-check", () -> !cache.isLocked(uri(3)) && cache.getState(uri(5)) == CacheStatus.STOPPED
                && cache.isLocked(uri(4)));
        // the list loads its saved playlist again and hands it to the service, still at the playing episode
        await("the reloaded playlist", () -> list.playlist != before && audio.getPlaylist() == list.playlist);
        assertEquals(2, audio.getTrackIndex());
        assertTrue(titles(listContextMenu(list, 2)).containsAll(List.of("Pause", "Stop")));
        list.onClick(list.findViewById(R.id.next));
        await("next", () -> audio.isPlaying() && audio.getTrackIndex() == 3);
    }

    @Test
    public void episodeStatusLineFollowsTheBroadcasts() throws Exception {
        Podcast5811 list = openSavedPodcast().get();
        Podcast5811_Episode episode = openEpisode(list, 0).get();
        // each with just the extras its sender puts
        String[][] cases = {
            {"AudioCache.broadcast.STATUS_CHANGE", "Queued for download", "FILE", uri(0), "STATUS", "QUEUED"},
            {"FileDownloader.broadcast.CANCELLED", "Download cancelled", "FROM_URI", uri(0)},
            {"FileDownloader.broadcast.ERROR", "Error: disk full", "FROM_URI", uri(0), "ERROR_MESSAGE", "disk full"},
            {"AudioCache.broadcast.ERROR", "Error: timed out", "FROM_URI", uri(0), "ERROR_MESSAGE", "timed out"},
            {"AudioCache.broadcast.DELETED", "Deleted", "FROM_URI", uri(0)},
        };
        for (String[] c : cases) {
            Intent intent = new Intent("com.mivorio.dev86290.app279257." + c[0]).addCategory(Intent.CATEGORY_DEFAULT);
            // The extras follow in name/value pairs from index 2.
            for (int i = 2; i < c.length; i += 2) {
                intent.putExtra("com.mivorio.dev86290.app279257.extra." + c[i], c[i + 1]);
            }
            app.sendBroadcast(intent);
            ShadowLooper.idleMainLooper();
            // The action name is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], text(episode, R.id.status_text));
        }
        // After five seconds of looper time the status line clears again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("", text(episode, R.id.status_text));

        // 1 MiB received of 4 MiB.
        app.sendBroadcast(new Intent("com.mivorio.dev86290.app279257.FileDownloader.broadcast.PROGRESS")
                .putExtra("com.mivorio.dev86290.app279257.extra.FROM_URI", uri(0))
                .putExtra("com.mivorio.dev86290.app279257.extra.PROGRESS_BYTES", 1024L * 1024)
                .putExtra("com.mivorio.dev86290.app279257.extra.TOTAL_BYTES", 4L * 1024 * 1024));
        ShadowLooper.idleMainLooper();
        assertEquals("Downloading " + Formatter.formatFileSize(app, 1024L * 1024) + " of " + Formatter.formatFileSize(app, 4L * 1024 * 1024),
                text(episode, R.id.status_text));
        ProgressBar bar = (ProgressBar) episode.findViewById(R.id.download_progress);
        // Progress is counted in KiB: 1048576 / 1024 gives 1024.
        assertEquals(1024, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}

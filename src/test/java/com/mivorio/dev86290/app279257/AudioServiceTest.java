/*
 * Drives AudioService and SoundboardService under Robolectric. ShadowMediaPlayer simulates
 * playback of registered sources, and the bind to the cache service is answered with one
 * AudioCacheService created in setUp. A local HTTP server and a raw-socket ICY server supply
 * playlists, status pages and live streams. Tests send start intents by hand, then advance the
 * paused main looper to move playback time, so positions, completions and retry delays are checked
 * in simulated milliseconds. Broadcasts are read back from the application's shadow.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String APP = "com.mivorio.dev86290.app279257.";
    /**
     * Port 1 is never contacted, because setUp registers each URI with ShadowMediaPlayer as a
     * 10000 ms track and playback is simulated.
     */
    private static final String URI0 = "http://127.0.0.1:1/episode0.mp3";
    private static final String URI1 = "http://127.0.0.1:1/episode1.mp3";

    private Application app;
    private AudioCacheService cache;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Every bind made by the services under test reaches the cache service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class), cache.onBind(null));
        media(URI0, 10000);
        media(URI1, 10000);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void media(String source, int duration) {
        // MediaInfo takes the duration and a preparation delay, here zero, so prepare finishes
        // without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private static AudioItem item(String title, String uri, TrackType type) {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.title = title;
        builder.uri = uri;
        builder.trackType = type;
        return builder.build();
    }

    private static Playlist playlist(AudioItem... items) {
        Playlist playlist = new Playlist("Podcast5811/playlist");
        for (AudioItem item : items) {
            playlist.items.add(item);
        }
        return playlist;
    }

    /** A client's view: the service reached through its binder, holding the playlist handed to it. */
    private <T extends AudioService> T bind(Class<T> type, Playlist playlist) {
        ServiceController<T> controller = Robolectric.buildService(type).create();
        // Idling lets the service's bind to the cache connect before cacheService is checked.
        ShadowLooper.idleMainLooper();
        T service = type.cast(((ServiceBinder) controller.get().onBind(new Intent())).getService());
        // The service must hold the shared cache, so positions it stores can be read through
        // cache.
        assertSame(cache, service.cacheService);
        service.setPlaylist(playlist);
        service.applyPlaylist();
        return service;
    }

    private static void send(AudioService service, String action, int track, int seekTo) {
        Intent intent = new Intent(action, null, service, service.getClass());
        // A negative track sends no extras, for actions on the current track; otherwise the track,
        // the start position and player type 2 go along.
        if (track >= 0) {
            intent.putExtra(APP + "extra.TRACK_INDEX", track);
            intent.putExtra(APP + "extra.SEEK_TO", seekTo);
            intent.putExtra(APP + "extra.PLAYER_TYPE", 2);
        }
        service.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper();
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((APP + "broadcast." + action).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private Intent last(String action) {
        List<Intent> found = broadcasts(action);
        assertFalse(action, found.isEmpty());
        return found.get(found.size() - 1);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time; each pass sleeps 20 ms and advances the looper by 100 ms, so
        // both worker threads and scheduled callbacks make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails once the deadline passes with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * One server, created on first use, serves every path. Each path's hit counter is appended to
     * counters in call order, so counters.get(0) belongs to the first path served.
     */
    private int serve(final String path, final int status, final String contentType, final byte[] body) throws IOException {
        final AtomicInteger hits = new AtomicInteger();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        counters.add(hits);
        return server.getAddress().getPort();
    }

    private final List<AtomicInteger> counters = new ArrayList<AtomicInteger>();

    /** A stream server as SHOUTcast answers: the lower-case icy-metaint header the JDK's server cannot send. */
    private static int icyServer(final byte[] body) throws IOException {
        final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                // Each connection gets one answer and is then closed; an accept failure ends the
                // thread.
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads the request headers up to the blank line and ignores them.
                    for (String line = request.readLine(); line != null && line.length() > 0; line = request.readLine()) {
                    }
                    OutputStream out = client.getOutputStream();
                    // icy-metaint 8 says that a metadata block follows every 8 audio bytes.
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 8\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    @Test
    public void playsTheTrackAskedForAndReportsIt() {
        AudioService service = bind(AudioService.class, playlist(item("Zero", URI0, TrackType.AUDIO), item("One", URI1, TrackType.AUDIO)));
        // Plays track 1 from 3000 ms with player type 2.
        send(service, service.getPlayAction(), 1, 3000);

        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(DataSource.toDataSource(URI1), shadowOf(service.player).getDataSource());
        assertEquals(3000, service.getPosition());
        // The cache knows no file for URI1, so it is played from the network.
        assertTrue(service.isStreaming());
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
        assertEquals(1, last("TRACK_CHANGED").getIntExtra(APP + "extra.TRACK_INDEX", -1));
        Intent state = last("STATE_CHANGED");
        assertEquals("Playing", state.getStringExtra(APP + "extra.STATE"));
        // The state broadcast repeats the player type sent with the play intent.
        assertEquals(2, state.getIntExtra(APP + "extra.PLAYER_TYPE", 0));
        assertEquals(URI1, ((AudioItem) state.getParcelableExtra(APP + "extra.CURRENT_ITEM")).getUri());
        assertEquals("One", last("NOW_PLAYING_TEXT_CHANGED").getStringExtra(APP + "extra.NOW_PLAYING_TEXT"));
        // The audio service posts its notification under id 2, marked ongoing while playing.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("One", shadowOf(notification).getContentTitle());
        assertEquals(PlaybackState.Playing, service.getPlaylist().getPlayerState());

        // One simulated second later, the reported position has moved from 3000 to 4000.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent position = last("POSITION_CHANGED");
        assertEquals(URI1, position.getStringExtra(APP + "extra.FILE"));
        assertEquals(4000, position.getIntExtra(APP + "extra.SEEK_POSITION", 0));
    }

    @Test
    public void pausesResumesSeeksMovesOnAndStopsStoringPositions() {
        AudioService service = bind(AudioService.class, playlist(item("Zero", URI0, TrackType.AUDIO), item("One", URI1, TrackType.AUDIO)));
        send(service, service.getPlayAction(), 0, 0);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        send(service, service.getPauseAction(), -1, 0);
        assertEquals("Paused", last("STATE_CHANGED").getStringExtra(APP + "extra.STATE"));
        // Pausing after 2000 ms stores 2000 as the entry's position and marks it PAUSED.
        assertEquals(2000, cache.getInt(URI0));
        assertEquals(CacheStatus.PAUSED, cache.getState(URI0));

        AudioPlayer player = service.player;
        send(service, service.getPlayAction(), 0, 0);
        // Resuming reuses the paused player instead of opening the track again.
        assertSame(player, service.player);
        assertEquals(PlaybackState.Playing, service.getState());
        service.seekTo(5000);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, service.getPosition());
        // A seek stores the new position as well.
        assertEquals(5000, cache.getInt(URI0));

        // SKIP moves to track 1 and plays it, and REWIND goes back to track 0.
        send(service, service.getSkipAction(), -1, 0);
        assertEquals(1, service.getTrackIndex());
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(DataSource.toDataSource(URI1), shadowOf(service.player).getDataSource());
        send(service, service.getRewindAction(), -1, 0);
        assertEquals(0, service.getTrackIndex());

        send(service, service.getStopAction(), -1, 0);
        assertEquals("Stopped", last("STATE_CHANGED").getStringExtra(APP + "extra.STATE"));
        assertTrue(service.isStopped());
        // Stopping removes notification 2.
        assertEquals(null, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
    }

    @Test
    public void aCompletedTrackIsFollowedAsTheRepeatModeSays() {
        // One-second tracks, so one second of looper time completes the current track.
        media(URI0, 1000);
        media(URI1, 1000);
        AudioService service = bind(AudioService.class, playlist(item("Zero", URI0, TrackType.AUDIO), item("One", URI1, TrackType.AUDIO)));
        service.setAutoAdvance(true);

        send(service, service.getPlayAction(), 0, 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, service.getTrackIndex());
        assertEquals(PlaybackState.Playing, service.getState());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // With auto-advance and no repeat, finishing the last track stops playback and stores
        // position 0 for that track.
        assertTrue("the last track ends the playlist", service.isStopped());
        assertEquals(0, cache.getInt(URI1));

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        send(service, service.getPlayAction(), 1, 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // ALL_TRACKS wraps from the last track, index 1, to index 0.
        assertEquals(0, service.getTrackIndex());
        assertEquals(PlaybackState.Playing, service.getState());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        AudioPlayer player = service.player;
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // ONE_TRACK replays track 0 on a new player.
        assertNotSame("played again", player, service.player);
        assertEquals(0, service.getTrackIndex());
        assertEquals(PlaybackState.Playing, service.getState());
    }

    @Test
    public void audioFocusLossDucksOrPausesAndGainRestores() {
        AudioService service = bind(AudioService.class, playlist(item("Zero", URI0, TrackType.AUDIO)));
        send(service, service.getPlayAction(), 0, 0);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duckable loss lowers the volume to 0.1 and keeps playing, a transient loss pauses, and
        // regaining focus resumes at full volume.
        assertEquals(0.1f, shadowOf(service.player).getLeftVolume(), 0.001f);
        assertEquals(PlaybackState.Playing, service.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlaybackState.Paused, service.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(1.0f, shadowOf(service.player).getLeftVolume(), 0.001f);
    }

    @Test
    public void aTrackThatCannotBeOpenedOrPlayedEndsInAnError() {
        String broken = "http://127.0.0.1:1/broken.mp3";
        // setDataSource for this source throws, so the play fails before playback starts.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("no such file"));
        AudioService service = bind(AudioService.class, playlist(item("Broken", broken, TrackType.AUDIO), item("One", URI1, TrackType.AUDIO)));

        send(service, service.getPlayAction(), 0, 0);
        assertTrue(service.isStopped());
        // The failure is reported with the app's error_accessing_audio_file text and leaves the
        // service stopped.
        assertEquals(app.getString(R.string.error_accessing_audio_file), last("ERROR").getStringExtra(APP + "extra.ERROR_MESSAGE"));

        send(service, service.getPlayAction(), 1, 0);
        assertEquals(PlaybackState.Playing, service.getState());
        // Simulates an error reported during playback, which stops the service and sends the
        // second ERROR.
        shadowOf(service.player).invokeErrorListener(1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(service.isStopped());
        assertEquals(2, broadcasts("ERROR").size());
    }

    @Test
    public void theCachedFileIsPlayedInsteadOfTheStream() {
        // A cache entry with a path and the true flag makes the service open the file instead of
        // the URI, and isStreaming turns false.
        String path = cache.getDirectory() + "/episode0.mp3";
        cache.putString(URI0, path);
        cache.putBoolean(URI0, true);
        media(path, 10000);
        AudioService service = bind(AudioService.class, playlist(item("Zero", URI0, TrackType.AUDIO)));

        send(service, service.getPlayAction(), 0, 0);
        assertEquals(DataSource.toDataSource(path), shadowOf(service.player).getDataSource());
        assertFalse(service.isStreaming());
    }

    @Test
    public void soundboardAnswersItsOwnActions() {
        SoundboardService board = bind(SoundboardService.class, playlist(item("Clip", URI0, TrackType.AUDIO), item("Other", URI1, TrackType.AUDIO)));
        String action = APP + "soundboard.action.";
        send(board, action + "PLAY", 0, 0);
        assertEquals(PlaybackState.Playing, board.getState());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The soundboard uses notification id 1 and shows the title with the state in parentheses.
        assertEquals("Clip (Playing)", shadowOf(notification).getContentText());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        AudioPlayer player = board.player;
        send(board, action + "PLAY", 0, 0);
        assertSame(player, board.player);
        // PLAY on the track already playing keeps the player and restarts it at 0.
        assertEquals("restarted from the beginning", 0, board.getPosition());

        // PLAY_IF_PAUSED while playing leaves it playing, PAUSE_IF_PLAYING then pauses, and
        // PLAY_IF_PAUSED resumes.
        send(board, action + "PLAY_IF_PAUSED", 0, 0);
        assertEquals(PlaybackState.Playing, board.getState());
        send(board, action + "PAUSE_IF_PLAYING", -1, 0);
        assertEquals(PlaybackState.Paused, board.getState());
        send(board, action + "PLAY_IF_PAUSED", 0, 0);
        assertEquals(PlaybackState.Playing, board.getState());
        send(board, action + "PAUSE", -1, 0);
        assertEquals(PlaybackState.Paused, board.getState());
        // Unlike AudioService, the soundboard writes no position to the cache on pause.
        assertFalse("no stored positions", cache.hasKey(URI0));

        send(board, action + "SKIP", -1, 0);
        assertEquals(1, board.getTrackIndex());
        send(board, action + "REWIND", -1, 0);
        assertEquals(0, board.getTrackIndex());
        send(board, action + "STOP", -1, 0);
        assertTrue(board.isStopped());

        // The URL action opens its data URI as an activity.
        Intent url = new Intent(action + "URL", android.net.Uri.parse("http://127.0.0.1:1/about"), board, SoundboardService.class);
        board.onStartCommand(url, 0, 2);
        assertEquals("http://127.0.0.1:1/about", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLiveStreamIsResolvedCheckedAndGetsItsSong() throws Exception {
        // Eight audio bytes to match icy-metaint 8 come first, then a length byte of 2, meaning 2
        // × 16 = 32 metadata bytes, then the 32-byte title block.
        byte[] metadata = new byte[8 + 1 + 32];
        // a title that fills the 32-byte block, with no zero padding
        System.arraycopy("StreamTitle='Live song, encore';".getBytes(StandardCharsets.US_ASCII), 0, metadata, 9, 32);
        metadata[8] = 2;
        String stream = "http://127.0.0.1:" + icyServer(metadata) + "/stream";
        // The .pls playlist resolves the station to the ICY stream, which is the source registered
        // with the media player.
        int port = serve("/station.pls", 200, "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\n").getBytes(StandardCharsets.US_ASCII));
        // With tags stripped, "4,1,9,100,3,128," split into at most seven parts gives exactly
        // seven, the last one empty, which is the form StreamTrackInfoTask turns into a MediaItem
        // rather than an empty one.
        serve("/7.html", 200, "text/html", "<html><body>4,1,9,100,3,128,</body></html>".getBytes(StandardCharsets.US_ASCII));
        media(stream, 600000);
        final AudioService service = bind(AudioService.class,
                playlist(item("Radio", "http://127.0.0.1:" + port + "/station.pls", TrackType.LIVE_STREAM)));

        send(service, service.getPlayAction(), 0, 0);
        // The song parsed from the stream's metadata becomes the current item's artist, comma
        // included.
        await(() -> "Live song, encore".equals(service.getCurrentItem().getArtist()));
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(DataSource.toDataSource(stream), shadowOf(service.player).getDataSource());
        // The now-playing text joins the item title and the song with a dash.
        assertEquals("Radio - Live song, encore", last("NOW_PLAYING_TEXT_CHANGED").getStringExtra(APP + "extra.NOW_PLAYING_TEXT"));
    }

    @Test
    public void anOfflineStreamEndsInAnError() throws Exception {
        int port = serve("/stream", 200, "audio/mpeg", new byte[0]);
        // Apart from 100, every value here is zero, and the service reports the stream as offline.
        serve("/7.html", 200, "text/html", "<html><body>0,0,0,100,0,0,</body></html>".getBytes(StandardCharsets.US_ASCII));
        final AudioService service = bind(AudioService.class, playlist(item("Radio", "http://127.0.0.1:" + port + "/stream", TrackType.LIVE_STREAM)));

        send(service, service.getPlayAction(), 0, 0);
        await(() -> !broadcasts("ERROR").isEmpty());
        assertEquals(app.getString(R.string.shoutcast_stream_offline), last("ERROR").getStringExtra(APP + "extra.ERROR_MESSAGE"));
        assertTrue(service.isStopped());
    }

    @Test
    public void aStreamThatDoesNotResolveIsRetriedUpToTheLimit() throws Exception {
        int port = serve("/station.pls", 404, "text/plain", new byte[0]);
        final String station = "http://127.0.0.1:" + port + "/station.pls";
        final AudioService service = bind(AudioService.class, playlist(item("Radio", station, TrackType.LIVE_STREAM)));

        boolean wifi = NetworkUtil.isOnWifi(app);
        // The retry limit and delay depend on whether NetworkUtil.isOnWifi reports Wi-Fi.
        int max = wifi ? AudioService.MAX_RESOLVE_RETRIES_WIFI : AudioService.MAX_RESOLVE_RETRIES_MOBILE;

        send(service, service.getPlayAction(), 0, 0);
        for (int i = 1; i <= max; i++) {
            final int count = i;
            // Each round waits for the next retry to be counted, then advances the looper by one
            // retry delay to let the following attempt run.
            await(() -> service.resolveRetryCount == count);
            ShadowLooper.idleMainLooper(wifi ? AudioService.RESOLVE_RETRY_DELAY_WIFI : AudioService.RESOLVE_RETRY_DELAY_MOBILE, TimeUnit.MILLISECONDS);
        }
        // Ten more simulated minutes, a pause for the worker thread and a final idle show no
        // attempt beyond the limit: the 404 path was hit exactly max times.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(max, counters.get(0).get());
        assertEquals("the station's URL stands in for the song", station, service.getCurrentItem().getArtist());
        assertNotSame(PlaybackState.Playing, service.getState());
    }

    @Test
    public void theBindingScreensPlayerTypeMarksItsStateBroadcasts() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // The player type given at bind becomes the default for start intents without one, as the
        // later broadcast shows.
        service.onBind(new Intent().putExtra(APP + "extra.PLAYER_TYPE", 2));
        service.setPlaylist(playlist(item("One", URI0, TrackType.AUDIO)));
        service.applyPlaylist();
        // the list's context menu plays without naming a player type
        service.onStartCommand(new Intent(APP + "audio.action.PLAY", null, service, AudioService.class).putExtra(APP + "extra.TRACK_INDEX", 0), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, last("STATE_CHANGED").getIntExtra(APP + "extra.PLAYER_TYPE", 0));
    }
}

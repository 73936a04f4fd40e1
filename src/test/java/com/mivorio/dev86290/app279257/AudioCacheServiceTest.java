/*
 * Exercises AudioCacheService together with the services it starts, FileDownloader,
 * AudioCacheSaver and AudioCacheLoader, under Robolectric against a local HTTP server. setUp
 * serves a complete episode, a slow one that stalls after 1000 bytes until the release latch
 * opens, and an HTML page, then records every cache and downloader broadcast. Requested starts
 * only queue intents, so runStarted builds and starts each service by hand. await polls while
 * idling the main looper so that background downloads and posted broadcasts can finish.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private static final String P = "com.mivorio.dev86290.app279257.";
    /**
     * Filled in setUp with (byte) i, so the pattern repeats every 256 bytes (index 300 holds 44),
     * and a lost or shifted chunk fails the byte comparison.
     */
    private static final byte[] AUDIO = new byte[20000];

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String acceptHeader;
    /**
     * Opened in tearDown as well, so a slow.mp3 handler that is still waiting is let go before the
     * server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Copy-on-write lets last and count iterate a snapshot even while the receiver appends.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
    private Application app;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < AUDIO.length; i++) {
            AUDIO[i] = (byte) i;
        }
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ep1.mp3", exchange -> {
            acceptHeader = exchange.getRequestHeaders().getFirst("Accept");
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // The declared length equals the body, and the test later expects it back as
            // TOTAL_BYTES.
            exchange.sendResponseHeaders(200, AUDIO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(AUDIO);
            }
        });
        server.createContext("/slow.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // The header promises the full length, but only 1000 bytes go out before the latch, so
            // the download is caught midway with a PROGRESS broadcast and the DOWNLOADING state.
            exchange.sendResponseHeaders(200, AUDIO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(AUDIO, 0, 1000);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(AUDIO, 1000, AUDIO.length - 1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/page.mp3", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // An HTML content type, which the download test expects to end with "Unacceptable
            // content-type.".
            exchange.sendResponseHeaders(200, 6);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("<html>".getBytes());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE",
                "DELETED", "ERROR", "SAVED", "LOADED", "CANCELLED"}) {
            filter.addAction(P + "AudioCache.broadcast." + action);
        }
        filter.addAction(P + "FileDownloader.broadcast.PROGRESS");
        filter.addAction(P + "FileDownloader.broadcast.CANCELLED");
        // A broadcast's categories must all appear in the filter, so CATEGORY_DEFAULT is listed
        // for intents that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        service = bind();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /** Creates and binds the cache service as the screens do. */
    private static AudioCacheService bind() {
        Service created = Robolectric.buildService(AudioCacheService.class).create().get();
        // Binding yields a ServiceBinder, and its getService is the instance the tests drive
        // directly.
        return (AudioCacheService) ((ServiceBinder) created.onBind(new Intent())).getService();
    }

    /** Plays the system's part: starts the service the app asked for last with its intent. */
    private <T extends Service> T runStarted(Class<T> serviceClass) {
        // The next queued start intent is checked for the expected class, then built into a
        // service and delivered by hand with startId 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildService(serviceClass, intent).create().get();
        started.onStartCommand(intent, 0, 1);
        return started;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, with each round idling the main looper so
        // that broadcasts posted from worker threads reach the receiver.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the latest matching broadcast, or null when none arrived.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : broadcasts) {
            if ((P + action).equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private int count(String action) {
        int n = 0;
        for (Intent intent : broadcasts) {
            n += (P + action).equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Runs a plain download to completion and returns its URI, for tests that need a cached entry.
     */
    private String download(String name) throws InterruptedException {
        String uri = base + name;
        assertTrue(service.download(uri, false, false));
        runStarted(FileDownloader.class);
        await(() -> service.getState(uri) == CacheStatus.DOWNLOADED);
        return uri;
    }

    @Test
    public void downloadStoresTheEpisodeLockedAndReportsEachStep() throws Exception {
        String uri = base + "ep1.mp3";
        assertTrue(service.download(uri, false, true));
        // The entry is QUEUED as soon as download returns, before the downloader has run.
        assertEquals(CacheStatus.QUEUED, service.getState(uri));
        runStarted(FileDownloader.class);
        String path = new File(service.getDirectory(), "ep1.mp3").getPath();
        await(() -> service.getState(uri) == CacheStatus.DOWNLOADED);

        assertEquals("audio/*", acceptHeader);
        assertTrue(service.isLocked(uri));
        assertEquals(path, service.getFilePath(uri));
        assertArrayEquals(AUDIO, java.nio.file.Files.readAllBytes(new File(path).toPath()));
        Intent progress = last("FileDownloader.broadcast.PROGRESS");
        // The last PROGRESS reports all 20000 of 20000 bytes.
        assertEquals(AUDIO.length, progress.getLongExtra(P + "extra.PROGRESS_BYTES", 0));
        assertEquals(AUDIO.length, progress.getLongExtra(P + "extra.TOTAL_BYTES", 0));
        assertEquals(path, last("AudioCache.broadcast.DOWNLOADING").getStringExtra(P + "extra.TO_PATH"));
        Intent downloaded = last("AudioCache.broadcast.DOWNLOADED");
        assertEquals(uri, downloaded.getStringExtra(P + "extra.FROM_URI"));
        assertTrue(downloaded.getBooleanExtra(P + "extra.AUTOPLAY", false));
        StringBuilder states = new StringBuilder();
        for (Intent intent : broadcasts) {
            if ((P + "AudioCache.broadcast.STATUS_CHANGE").equals(intent.getAction())) {
                states.append(intent.getStringExtra(P + "extra.STATUS")).append(' ');
            }
        }
        // Each STATUS_CHANGE carries its status name, and the three appear once each, in this
        // order, with the loop's trailing space.
        assertEquals("QUEUED DOWNLOADING DOWNLOADED ", states.toString());
        assertEquals("Downloaded", service.getState(uri).getText(app));
    }

    @Test
    public void downloadIntentForACachedFileAnswersAlreadyInCacheUntilTheFileIsGone() throws Exception {
        File file = File.createTempFile("episode", ".mp3");
        String uri = base + "ep1.mp3";
        service.putString(uri, file.getPath());
        service.putBoolean(uri, true);
        Intent intent = new Intent(P + "AudioCache.action.DOWNLOAD", null, app, AudioCacheService.class);
        intent.putExtra(P + "extra.FROM_URI", uri);
        // A DOWNLOAD intent for an entry whose file exists answers ALREADY_IN_CACHE with the
        // stored path and starts nothing.
        service.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals(file.getPath(), last("AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(P + "extra.TO_PATH"));
        assertEquals(CacheStatus.READY, service.getState(uri));
        assertNull(shadowOf(app).getNextStartedService());

        file.delete();
        // Once the file is gone, the same intent queues a download and starts FileDownloader.
        service.onStartCommand(intent, 0, 2);
        assertEquals(CacheStatus.QUEUED, service.getState(uri));
        assertEquals(FileDownloader.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelStopsARunningDownloadOnly() throws Exception {
        String uri = base + "slow.mp3";
        assertTrue(service.download(uri, false, false));
        // A cancel while the entry is only queued leaves it alone: the downloader still starts,
        // and the state reaches DOWNLOADING.
        service.cancelDownload(uri);
        FileDownloader downloader = runStarted(FileDownloader.class);
        await(() -> last("FileDownloader.broadcast.PROGRESS") != null);
        assertEquals(CacheStatus.DOWNLOADING, service.getState(uri));

        service.cancelDownload(uri);
        // While the download runs, a cancel becomes a CANCEL intent to FileDownloader, delivered
        // by hand with startId 2.
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(P + "FileDownloader.action.CANCEL", cancel.getAction());
        downloader.onStartCommand(cancel, 0, 2);
        // Opening the latch lets the stalled transfer continue, so the downloader can finish and
        // call stopSelf with startId 2.
        release.countDown();
        await(() -> shadowOf(downloader).getStopSelfId() == 2);
        ShadowLooper.idleMainLooper();

        assertEquals(CacheStatus.CANCELLED, service.getState(uri));
        assertFalse(service.isLocked(uri));
        // The partly written file is removed, and neither DOWNLOADED nor ERROR follows.
        assertFalse(new File(service.getString(uri)).exists());
        assertNull(last("AudioCache.broadcast.DOWNLOADED"));
        assertNull(last("AudioCache.broadcast.ERROR"));
    }

    @Test
    public void cancelMatchesTheRunningUriOrAnyWhenUriIsMissing() throws Exception {
        String uri = base + "slow.mp3";
        service.download(uri, false, false);
        FileDownloader downloader = runStarted(FileDownloader.class);
        await(() -> last("FileDownloader.broadcast.PROGRESS") != null);

        Intent cancel = new Intent(P + "FileDownloader.action.CANCEL", null, app, FileDownloader.class);
        // A different URI and an empty one, with startIds 2 and 3, match nothing, so no CANCELLED
        // is sent.
        cancel.putExtra(P + "extra.FROM_URI", base + "other.mp3");
        downloader.onStartCommand(cancel, 0, 2);
        cancel.putExtra(P + "extra.FROM_URI", "");
        downloader.onStartCommand(cancel, 0, 3);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("FileDownloader.broadcast.CANCELLED"));

        // Without a FROM_URI extra the cancel matches the running download, and CANCELLED names
        // its URI.
        cancel.removeExtra(P + "extra.FROM_URI");
        downloader.onStartCommand(cancel, 0, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(uri, last("FileDownloader.broadcast.CANCELLED").getStringExtra(P + "extra.FROM_URI"));
        release.countDown();
        // After the release, a second CANCELLED arrives for the same download.
        await(() -> count("FileDownloader.broadcast.CANCELLED") == 2);
    }

    @Test
    public void failedDownloadsEndInErrorWithTheirMessage() throws Exception {
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        String unreachable = "http://127.0.0.1:" + socket.getLocalPort() + "/ep.mp3";
        socket.close();
        String[][] cases = {
            {base + "missing.mp3", "HTTP 404 Not Found"},
            {base + "page.mp3", "Unacceptable content-type."},
            {unreachable, null},
        };
        for (String[] c : cases) {
            broadcasts.clear();
            assertTrue(service.download(c[0], false, false));
            runStarted(FileDownloader.class);
            await(() -> service.getState(c[0]) == CacheStatus.ERROR);
            ShadowLooper.idleMainLooper();
            String message = last("AudioCache.broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE");
            // For the unreachable case the expected text is the message itself, so only its
            // presence is checked; the URI labels the assertion.
            assertEquals(c[0], c[1] != null ? c[1] : message, message);
            assertFalse(message.isEmpty());
            assertEquals(c[0], last("AudioCache.broadcast.ERROR").getStringExtra(P + "extra.FROM_URI"));
            assertFalse(service.isLocked(c[0]));
            // A failed download leaves no file and no lock behind.
            assertFalse(new File(service.getString(c[0])).exists());
        }
    }

    @Test
    public void deleteRemovesTheFileAndUnlocksTheEntry() throws Exception {
        String uri = download("ep1.mp3");
        String path = service.getString(uri);
        assertTrue(service.deleteItem(uri));
        await(() -> last("AudioCache.broadcast.DELETED") != null);

        assertEquals(uri, last("AudioCache.broadcast.DELETED").getStringExtra(P + "extra.FROM_URI"));
        assertFalse(new File(path).exists());
        assertFalse(service.isLocked(uri));
        assertEquals(CacheStatus.READY, service.getState(uri));
        assertFalse(service.deleteItem(uri));
    }

    @Test
    public void aFailedDeleteBroadcastsItsErrorAndKeepsTheEntry() throws Exception {
        // A non-empty directory stored as the entry's path cannot be deleted, so the delete fails
        // and reports that path.
        File dir = java.nio.file.Files.createTempDirectory("episode").toFile();
        new File(dir, "inside").createNewFile();
        String uri = base + "ep1.mp3";
        service.putString(uri, dir.getPath());
        service.putBoolean(uri, true);
        assertTrue(service.deleteItem(uri));
        await(() -> last("AudioCache.broadcast.ERROR") != null);

        assertEquals("Unable to delete " + dir.getPath(), last("AudioCache.broadcast.ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
        // The failed delete keeps the lock.
        assertTrue(service.isLocked(uri));
    }

    @Test
    public void savedCacheIsLoadedBackAfterARestart() throws Exception {
        String uri = download("ep1.mp3");
        // A stored position, 1234, that must survive the save and the reload.
        service.putInt(uri, 1234);
        Intent save = new Intent(P + "AudioCache.action.SAVE_CACHE", null, app, AudioCacheService.class);
        save.putExtra(P + "extra.FILENAME", "test_cache.dat");
        service.onStartCommand(save, 0, 1);
        runStarted(AudioCacheSaver.class);
        await(() -> last("AudioCache.broadcast.SAVED") != null);
        // Destroying and binding again gives an empty cache, so anything found afterwards came
        // from the file.
        service.onDestroy();

        service = bind();
        assertFalse(service.hasKey(uri));
        Intent load = new Intent(P + "AudioCache.action.LOAD_CACHE", null, app, AudioCacheService.class);
        load.putExtra(P + "extra.FILENAME", "test_cache.dat");
        service.onStartCommand(load, 0, 1);
        runStarted(AudioCacheLoader.class);
        await(() -> last("AudioCache.broadcast.LOADED") != null);

        assertEquals("test_cache.dat", service.loadedFile);
        assertEquals(CacheStatus.DOWNLOADED, service.getState(uri));
        assertTrue(service.isLocked(uri));
        assertEquals(1234, service.getInt(uri));
        assertEquals(new File(service.getDirectory(), "ep1.mp3").getPath(), service.getFilePath(uri));
        broadcasts.clear();
        // A loaded entry still broadcasts its changes.
        service.setState(uri, CacheStatus.PAUSED);
        ShadowLooper.idleMainLooper();
        assertEquals("PAUSED", last("AudioCache.broadcast.STATUS_CHANGE").getStringExtra(P + "extra.STATUS"));
    }

    @Test
    public void selectCacheSavesTheLoadedCacheBeforeLoadingTheNextOne() throws Exception {
        service.selectCache("a.dat");
        runStarted(AudioCacheLoader.class);
        await(() -> "a.dat".equals(service.loadedFile));
        service.setState("key", CacheStatus.PAUSED);

        // While a.dat is loaded, selecting b.dat first saves a.dat. b.dat waits in pendingLoad
        // until the save finishes and then becomes loadingFile.
        service.selectCache("b.dat");
        assertEquals("b.dat", service.pendingLoad);
        runStarted(AudioCacheSaver.class);
        await(() -> "b.dat".equals(service.loadingFile));
        assertEquals("", service.pendingLoad);
        runStarted(AudioCacheLoader.class);
        await(() -> "b.dat".equals(service.loadedFile));
        // The entry added under a.dat is absent after b.dat loads, and a.dat now exists in the
        // app's files directory.
        assertFalse(service.hasKey("key"));
        assertTrue(app.getFileStreamPath("a.dat").exists());
    }

    @Test
    public void aLoadResultForAnotherFileIsIgnored() throws Exception {
        service.loadCache("current.dat");
        AudioCacheMap stale = new AudioCacheMap();
        stale.setState("key", CacheStatus.DOWNLOADED);
        // A LOADED result for old.dat while current.dat is loading changes nothing and is not
        // passed on.
        Intent loaded = new Intent(P + "AudioCacheLoader.broadcast.LOADED");
        loaded.addCategory(Intent.CATEGORY_DEFAULT);
        loaded.putExtra(P + "extra.FILENAME", "old.dat");
        loaded.putExtra(P + "extra.AUDIO_CACHE", stale);
        app.sendBroadcast(loaded);
        ShadowLooper.idleMainLooper();

        assertFalse(service.hasKey("key"));
        assertEquals("current.dat", service.loadingFile);
        assertNull(last("AudioCache.broadcast.LOADED"));
    }

    @Test
    public void withoutANetworkNothingIsDownloadedOrDeleted() throws Exception {
        String uri = base + "ep1.mp3";
        service.putBoolean(uri, true);
        service.putString(uri, File.createTempFile("episode", ".mp3").getPath() + ".gone");
        // With no active network, download and deleteItem both refuse and start no service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(service.download(uri, false, false));
        assertFalse(service.deleteItem(uri));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

/*
 * Loads the saved audio cache on a worker thread. The file named by the FILENAME extra is read
 * through AudioCacheMap.read, and the result is broadcast with the same FILENAME so a receiver can
 * match it to its request. A missing file yields an empty map rather than an error. onDestroy sets
 * the cancelled flag that later decides between LOADED and CANCELLED.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * IntentService that reads the app's cache file FILENAME and reports LOADED with the map as
 * AUDIO_CACHE (an empty map when the file does not exist yet), CANCELLED (stopped while reading)
 * or ERROR by broadcast.
 */
public class AudioCacheLoader extends IntentService {

    /**
     * Set on the main thread by onDestroy and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
        Intent outIntent = new Intent();
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
        try {
            AudioCacheMap map = new AudioCacheMap();
            File file = getFileStreamPath(fileName);
            // With no file the fresh empty map is reported as LOADED, so a first run looks like an
            // empty cache rather than a failure.
            if (file.exists()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                try {
                    map = AudioCacheMap.read(in);
                } finally {
                    in.close();
                }
            }
            // Checked only after the whole file is read, so a cancel never interrupts the read; it
            // just keeps the map out of the broadcast.
            if (cancelled) {
                outIntent.setAction("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.CANCELLED");
            } else {
                outIntent.setAction("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.LOADED");
                outIntent.putExtra("com.mivorio.dev86290.app279257.extra.AUDIO_CACHE", map);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from CacheStatus.valueOf meeting an unknown state
            // name in the file; like a truncated file, it ends as ERROR with no map attached.
            e.printStackTrace();
            outIntent.setAction("com.mivorio.dev86290.app279257.AudioCacheLoader.broadcast.ERROR");
        }
        sendBroadcast(outIntent);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}

/*
 * Saves an AudioCacheMap to private app storage on a worker thread. The map arrives parcelled in
 * the AUDIO_CACHE extra and is serialized into memory by AudioCacheMap.write. Only then is it
 * written to the file named by FILENAME, replacing that file's contents. One broadcast always goes
 * out, with an action ending in SAVED, CANCELLED or ERROR, and it echoes the file name.
 */
package com.mivorio.dev86290.app279257;

import android.app.IntentService;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IntentService that writes the AUDIO_CACHE map of each intent to the app's file FILENAME and
 * reports SAVED, CANCELLED (stopped while writing) or ERROR by broadcast.
 */
public class AudioCacheSaver extends IntentService {

    /**
     * Set by onDestroy on the main thread and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev86290.app279257.extra.FILENAME");
        AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev86290.app279257.extra.AUDIO_CACHE");
        // Starts as ERROR, so a missing extra or an IOException falls through to the ERROR
        // broadcast.
        String result = "ERROR";
        if (fileName != null && map != null) {
            try {
                // Serializing into memory first means a cancel found afterwards leaves the old
                // file untouched instead of half-written.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                map.write(new DataOutputStream(bytes));
                if (cancelled) {
                    result = "CANCELLED";
                } else {
                    // MODE_PRIVATE overwrites any existing file of that name rather than
                    // appending.
                    FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
                    try {
                        out.write(bytes.toByteArray());
                    } finally {
                        out.close();
                    }
                    result = "SAVED";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent outIntent = new Intent("com.mivorio.dev86290.app279257.AudioCacheSaver.broadcast." + result);
        outIntent.addCategory(Intent.CATEGORY_DEFAULT);
        outIntent.putExtra("com.mivorio.dev86290.app279257.extra.FILENAME", fileName);
        sendBroadcast(outIntent);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}

package com.mivorio.dev86290.app279257;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A playlist as saved in the app's files: JSON holding the time it was written and the playlist.
 * The manager sets and reads state; CANCELLED set from another thread stops a load.
 */
final class PlaylistCache {
    /**
     * Volatile, so a CANCELLED set on another thread is seen by the read loop.
     */
    volatile JobState state = JobState.PENDING;
    long timestamp;
    JSONObject json;

    PlaylistCache() {
    }

    PlaylistCache(Playlist playlist) {
        json = playlist.toJson();
    }

    boolean isCancelled() {
        return state == JobState.CANCELLED;
    }

    /**
     * A missing file throws FileNotFoundException, a read failure IOException; text that is not a
     * saved playlist leaves the state at ERROR.
     */
    void load(Context context, String filename) throws IOException {
        InputStream in = context.openFileInput(filename);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Cancel is checked before each 8192-byte read, so it takes effect at the next chunk.
            while (!isCancelled() && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            state = JobState.ERROR;
            throw e;
        } finally {
            in.close();
        }
        // A cancelled load parses nothing: the state stays CANCELLED and timestamp and json keep
        // their values.
        if (!isCancelled()) {
            try {
                JSONObject saved = new JSONObject(bytes.toString("UTF-8"));
                timestamp = saved.getLong("timestamp");
                // A missing timestamp or playlist key is a JSONException too, so it also ends in
                // ERROR.
                json = saved.getJSONObject("playlist");
                state = JobState.DONE;
            } catch (JSONException e) {
                state = JobState.ERROR;
            }
        }
    }

    void write(DataOutputStream out) throws IOException {
        // The write time is kept in this object as well as in the file.
        timestamp = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("timestamp", timestamp);
        map.put("playlist", json);
        // UTF-8, the encoding load reads back.
        out.write(new JSONObject(map).toString().getBytes("UTF-8"));
    }
}

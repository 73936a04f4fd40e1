package com.mivorio.dev86290.app279257;

/**
 * Notified with the new status each time a cache key changes state.
 */
public interface AudioCacheListener {

    /**
     * Receives callbacks when the cache has changed for a key.
     */
    void onStateChanged(String key, CacheStatus status);

}

package com.mivorio.dev86290.app279257;

/**
 * Interface class for the cache
 */
public interface AudioCache {

    /**
     * Returns the cached entry stored under the key.
     */
    CacheItem getItem(String key);

    /**
     * Gets the folder where the cached audio files are stored.
     */
    String getDirectory();

    /**
     * Subscribes to the state changes of the cache.
     */
    void addListener(AudioCacheListener listener);

    /**
     * Puts an int value at the given key.
     */
    void putInt(String key, int value);

    /**
     * Puts an int value at the given key together with a state.
     */
    void putIntWithState(String key, int value, CacheStatus status);

    /**
     * Sets the new state of the key.
     */
    void setState(String key, CacheStatus status);

    /**
     * Puts a string value at the given key.
     */
    void putString(String key, String value);

    /**
     * Puts a boolean value at the given key.
     */
    void putBoolean(String key, boolean value);

    /**
     * Checks if a key exists in the cache.
     */
    boolean hasKey(String key);

    /**
     * Checks if the cached item is locked.
     */
    boolean isLocked(String key);

    /**
     * Gets an int value from the cache, if any.
     */
    int getInt(String key);

    /**
     * The current state of the item (key).
     */
    CacheStatus getState(String key);

    /**
     * Gets a string value from the cache, if any.
     */
    String getString(String key);

    /**
     * Gets a path to the cached file.
     */
    String getFilePath(String key);

    /**
     * Gets the title of the cached item.
     */
    String getTitle(String key);

}

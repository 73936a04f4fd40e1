package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;

/**
 * Cache for loaded icons.
 */
public interface IconCache {

    /**
     * Gets a drawable from the cache for the given id.
     */
    Drawable getDrawable(int id);

    /**
     * Add a drawable to the cache for the given id.
     */
    void putDrawable(int id, Drawable drawable);

    /**
     * Checks whether the drawable was already cached.
     */
    boolean hasDrawable(int id);
}

package com.mivorio.dev86290.app279257;

import android.graphics.drawable.Drawable;

/**
 * A listener interface for receiving callbacks when a drawable is loaded.
 */
public interface DrawableCallback {

    /**
     * Called when a drawable is loaded.
     *
     * @param drawable The loaded drawable.
     */
    void onDrawableLoaded(Drawable drawable);

}

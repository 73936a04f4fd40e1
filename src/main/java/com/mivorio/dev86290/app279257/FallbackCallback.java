package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.view.View;

/**
 * Told by a banner network when its banner could not be shown, so the next network can be tried.
 */
public interface FallbackCallback {

    /**
     * Starts the fallback over at the first network.
     */
    void resetFallbackIndex();

    /**
     * Tries the next network's banner in baseView.
     */
    void nextFallbackNetwork(Activity activity, View baseView);
}

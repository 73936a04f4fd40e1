package com.mivorio.dev86290.app279257;

/**
 * Receives the audio focus events that AudioFocusHelper translates.
 */
public interface AudioFocusCallback {

    /**
     * Called when the audio focus is lost.
     *
     * @param shouldDuck true if the loss allows ducking the volume, false if playback should stop
     */
    void onFocusLost(boolean shouldDuck);

    /**
     * Called when the focus has been gained.
     */
    void onFocusGained();

}

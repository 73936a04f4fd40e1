/*
 * Each run shows or hides the episode's current-time text and then flips the flag, so posting it
 * repeatedly makes the text blink.
 */
package com.mivorio.dev86290.app279257;

import android.view.View;

final class BlinkTask implements Runnable {
    final Podcast5811_Episode episode;

    BlinkTask(Podcast5811_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        // While the text view is null, nothing happens and the flag is left as it was.
        if (episode.currentTimeText != null) {
            if (episode.showTimeOnBlink) {
                episode.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            }
            episode.showTimeOnBlink = !episode.showTimeOnBlink;
        }
    }
}

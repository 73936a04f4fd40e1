package com.mivorio.dev86290.app279257;

import android.view.View;

final class BlinkTask implements Runnable {
    final Podcast5811_Episode podcast;

    BlinkTask(Podcast5811_Episode p) {
        podcast = p;
    }

    @Override
    public final void run() {
        if (podcast.currentTimeText != null) {
            if (podcast.showTimeOnBlink) {
                podcast.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                podcast.currentTimeText.setVisibility(View.INVISIBLE);
            }
            podcast.showTimeOnBlink = !podcast.showTimeOnBlink;
        }
    }
}

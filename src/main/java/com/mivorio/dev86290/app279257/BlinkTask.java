package com.mivorio.dev86290.app279257;

final class BlinkTask implements Runnable {
    final Podcast5811_Episode podcast;

    BlinkTask(Podcast5811_Episode p) {
        podcast = p;
    }

    @Override
    public final void run() {
        boolean z = true;
        if (podcast.currentTimeText != null) {
            if (podcast.syncPending) {
                podcast.currentTimeText.setVisibility(0);
            } else {
                podcast.currentTimeText.setVisibility(4);
            }
            if (podcast.syncPending) {
                z = false;
            }
            podcast.syncPending = z;
        }
    }
}

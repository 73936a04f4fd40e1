package com.mivorio.dev86290.app279257;

final class BlinkTask implements Runnable {
    final Podcast5811 podcast;

    BlinkTask(Podcast5811 p) {
        podcast = p;
    }

    @Override
    public final void run() {
        boolean z = true;
        if (podcast.currentTimeView != null) {
            if (podcast.syncPending) {
                podcast.currentTimeView.setVisibility(0);
            } else {
                podcast.currentTimeView.setVisibility(4);
            }
            if (podcast.syncPending) {
                z = false;
            }
            podcast.syncPending = z;
        }
    }
}

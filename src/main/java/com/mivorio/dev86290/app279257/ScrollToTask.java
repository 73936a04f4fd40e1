package com.mivorio.dev86290.app279257;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll offset of the track-info view; x always stays 0.
 */
final class ScrollToTask implements Runnable {
    final ScrollView scrollView;
    final Podcast5811 podcast;

    ScrollToTask(Podcast5811 podcast, ScrollView scrollView) {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}

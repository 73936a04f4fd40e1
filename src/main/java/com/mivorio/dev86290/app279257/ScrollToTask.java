package com.mivorio.dev86290.app279257;

import android.widget.ScrollView;

final class ScrollToTask implements Runnable {
    final ScrollView scrollView;
    final Podcast5811 podcast;

    ScrollToTask(Podcast5811 p, ScrollView sv) {
        podcast = p;
        scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}

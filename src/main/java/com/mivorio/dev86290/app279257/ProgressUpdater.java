package com.mivorio.dev86290.app279257;

final class ProgressUpdater implements Runnable {
    final Podcast5811 podcast;

    ProgressUpdater(Podcast5811 p) {
        podcast = p;
    }

    @Override
    public final void run() {
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int pos = podcast.audioService.getPosition();
                if (pos != -1) {
                    podcast.seekBar.setProgress(pos);
                    Podcast5811.access$5400(podcast, Podcast5811.access$2800(pos));
                } else {
                    podcast.seekBar.setProgress(pos);
                    Podcast5811.access$5400(podcast, "0:00");
                }
                if (podcast.audioService.isPlaying()) {
                    podcast.seekBar.postDelayed(podcast.postAction, 1000);
                    return;
                }
                return;
            }
            Podcast5811.access$3000();
        }
    }
}

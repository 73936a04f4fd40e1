/*
 * Copies the audio service's position to the seek bar and the time label. While playback continues
 * it posts itself again after 1000 ms, so the display keeps ticking until playback stops.
 */
package com.mivorio.dev86290.app279257;

final class ProgressUpdater implements Runnable {
    final Podcast5811 podcast;

    ProgressUpdater(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        // With no service or no seek bar, nothing is updated and the task is not posted again.
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int pos = podcast.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (pos != -1) {
                    podcast.seekBar.setProgress(pos);
                    podcast.currentTimeView.setText(TimeFormatter.formatTime(pos));
                } else {
                    podcast.seekBar.setProgress(pos);
                    podcast.currentTimeView.setText("0:00");
                }
                if (podcast.audioService.isPlaying()) {
                    podcast.seekBar.postDelayed(podcast.updateRunnable, 1000);
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Closes dialog 3 and shows the unable_to_get_track_info message as a long toast.
 */
package com.mivorio.dev86290.app279257;

import android.widget.Toast;

final class ToastTrackError implements Runnable {
    final Podcast5811 podcast;

    ToastTrackError(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}

/*
 * When the dialog is cancelled, this interrupts the running track-info task and clears its
 * references, so no result is shown for the abandoned item. It also removes dialog 3.
 */
package com.mivorio.dev86290.app279257;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Podcast5811 podcast;

    CancelTaskListener(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // If no task is running, the cancel does nothing.
        if (podcast.trackInfoTask != null) {
            podcast.trackInfoTask.cancel(true);
            podcast.pendingTrackItem = null;
            podcast.trackInfoTask = null;
            podcast.removeDialog(3);
        }
    }
}

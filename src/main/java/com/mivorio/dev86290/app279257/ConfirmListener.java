/*
 * Click handler that clears showingTrackInfo, so the screen no longer records the track-info
 * dialog as showing, whichever button was pressed.
 */
package com.mivorio.dev86290.app279257;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final Podcast5811 podcast;

    ConfirmListener(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        podcast.showingTrackInfo = false;
    }
}

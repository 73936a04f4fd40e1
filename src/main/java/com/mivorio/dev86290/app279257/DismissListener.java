/*
 * Cancel handler that clears showingTrackInfo, for example when the back key cancels the dialog.
 * It matches the click path in ConfirmListener.
 */
package com.mivorio.dev86290.app279257;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {
    final Podcast5811 podcast;

    DismissListener(Podcast5811 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        podcast.showingTrackInfo = false;
    }
}

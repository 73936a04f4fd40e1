/*
 * Used when track metadata cannot be read. It closes dialog 3, clears the pending task and item,
 * and opens dialog 2 with only the item's title and description; every other info field is blank
 * and the scroll is reset to the top. It also logs an analytics event for this error path.
 */
package com.mivorio.dev86290.app279257;

final class ErrorTrackInfoTask implements Runnable {
    final AudioItem item;
    final Podcast5811 podcast;

    ErrorTrackInfoTask(Podcast5811 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        podcast.pendingTrackItem = null;
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}

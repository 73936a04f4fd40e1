/*
 * Receives loaded media metadata for an item and fills the shared track-info fields from it. It
 * then replaces dialog 3 with dialog 2 and logs an analytics event.
 */
package com.mivorio.dev86290.app279257;

final class MetadataCallback implements MetadataListener {
    final AudioItem item;
    final Podcast5811 podcast;

    MetadataCallback(Podcast5811 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MetadataResult info) {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        podcast.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year left blank.
        if (info != null) {
            podcast.trackInfoArtist = info.getArtist();
            podcast.trackInfoAlbum = info.getAlbum();
            podcast.trackInfoYear = info.getYear();
        } else {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        // The title and description always come from the item. The stream status block does not
        // apply here, so it is blank.
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.pendingTrackItem = null;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}

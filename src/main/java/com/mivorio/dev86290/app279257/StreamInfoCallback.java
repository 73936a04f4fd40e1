/*
 * Receives stream status for an item and builds the text for the track-info dialog. The title gets
 * the current song when one is known, and a multi-line block shows whether the stream is online,
 * the listener counts and the bitrate. It then clears the pending task, opens dialog 2 and logs an
 * analytics event.
 */
package com.mivorio.dev86290.app279257;

final class StreamInfoCallback implements MediaListener {
    final AudioItem item;
    final Podcast5811 podcast;

    StreamInfoCallback(Podcast5811 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onStreamResolved(MediaItem streamStatus) {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        // Both null and the empty item from MediaItem.empty() mean no status, so only the title is
        // shown and the status block is blank. The empty item is compared by reference.
        if (streamStatus == null || streamStatus == MediaItem.empty()) {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else {
            String lineSeparator = System.getProperty("line.separator");
            if (streamStatus.getSongTitle().length() > 0) {
                // Two separators leave a blank line between the two parts, so item title "Show"
                // and song "Song" become "Show", an empty line, then "Song".
                podcast.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + streamStatus.getSongTitle();
            } else {
                podcast.trackInfoTitle = item.getTitle();
            }
            String onlineStatus = streamStatus.isOnline() ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline);
            // Five lines: online state, current and unique listeners, peak listeners, maximum
            // listeners and bitrate. Each comes from a string resource filled in with the status
            // values.
            podcast.trackInfoShoutcast = onlineStatus + lineSeparator + podcast.getString(R.string.metadata_current_listeners, streamStatus.getCurrentListeners(), streamStatus.getUniqueListeners()) + lineSeparator + podcast.getString(R.string.metadata_peak_listeners, streamStatus.getPeakListeners()) + lineSeparator + podcast.getString(R.string.metadata_max_listeners, streamStatus.getMaxListeners()) + lineSeparator + podcast.getString(R.string.metadata_bitrate, streamStatus.getBitrate());
        }
        // Artist, album and year are always blank on this path.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoScrollY = 0;
        podcast.showingTrackInfo = true;
        podcast.pendingTrackItem = null;
        podcast.showDialog(2);
        Analytics.trackEvent("Podcast", "Show Track Info", "7.html");
    }
}

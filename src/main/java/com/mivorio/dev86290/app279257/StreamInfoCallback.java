package com.mivorio.dev86290.app279257;

final class StreamInfoCallback implements MediaListener {
    final AudioItem item;
    final Podcast5811 podcast;

    StreamInfoCallback(Podcast5811 p, AudioItem i) {
        podcast = p;
        item = i;
    }

    @Override
    public final void onStreamResolved(MediaItem mi) {
        podcast.removeDialog(3);
        podcast.trackInfoTask = null;
        if (mi == null || mi == MediaItem.empty()) {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else {
            String ls = System.getProperty("line.separator");
            if (mi.getSongTitle().length() > 0) {
                podcast.trackInfoTitle = item.getTitle() + ls + ls + mi.getSongTitle();
            } else {
                podcast.trackInfoTitle = item.getTitle();
            }
            String str = mi.isOnline() ? podcast.getString(R.string.metadata_status_online) : podcast.getString(R.string.metadata_status_offline);
            podcast.trackInfoShoutcast = str + ls + podcast.getString(R.string.metadata_current_listeners, mi.getCurrentListeners(), mi.getUniqueListeners()) + ls + podcast.getString(R.string.metadata_peak_listeners, mi.getPeakListeners()) + ls + podcast.getString(R.string.metadata_max_listeners, mi.getMaxListeners()) + ls + podcast.getString(R.string.metadata_bitrate, mi.getBitrate());
        }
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

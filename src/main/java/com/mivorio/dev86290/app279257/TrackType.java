package com.mivorio.dev86290.app279257;

/**
 * Kind of track, as the playlist's track type array names it: a recorded episode or a live stream.
 */
enum TrackType {
    AUDIO, LIVE_STREAM;

    /**
     * AUDIO covers every track that is not a live stream.
     */
    final boolean isLiveStream() {
        return this == LIVE_STREAM;
    }
}

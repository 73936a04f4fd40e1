package com.mivorio.dev86290.app279257;

/**
 * What a playlist does at the end of a track: stop at the end of the list, repeat the track, or
 * start the list again.
 */
enum RepeatMode {
    /**
     * OFF is the mode PlaylistBuilder gives when none is set.
     */
    OFF, ONE_TRACK, ALL_TRACKS
}

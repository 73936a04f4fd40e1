package com.mivorio.dev86290.app279257;

/**
 * Order in which a playlist moves between its tracks.
 */
enum ShuffleMode {
    /**
     * The ordinals are 0 and 1. Append new modes after SHUFFLE to keep them.
     */
    SEQUENTIAL, SHUFFLE
}

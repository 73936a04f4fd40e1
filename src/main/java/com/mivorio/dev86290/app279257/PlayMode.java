package com.mivorio.dev86290.app279257;

/**
 * How a remote episode is played: streamed, or downloaded into the cache first.
 */
enum PlayMode {
    STREAM, DOWNLOAD
}

package com.mivorio.dev86290.app279257;

/**
 * What a PlaylistSource is handed while it loads a playlist.
 */
interface LoadContext {
}

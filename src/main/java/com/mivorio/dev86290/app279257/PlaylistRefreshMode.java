package com.mivorio.dev86290.app279257;

/**
 * When a playlist is expanded again: only when the user refreshes it.
 */
enum PlaylistRefreshMode {
    /**
     * The sole value, so a switch over this enum has one case.
     */
    MANUAL
}

package com.mivorio.dev86290.app279257;

/**
 * Where an item's audio comes from: an asset in the playlist's folder, a file on the device, a
 * network URI, a URI the player cannot open, or a source that failed to resolve.
 */
enum SourceType {
    ASSET, FILE, URI, UNSUPPORTED, FAILED;

    /**
     * Only assets and device files count as local. URI, UNSUPPORTED and FAILED do not.
     */
    final boolean isLocal() {
        return this == ASSET || this == FILE;
    }
}

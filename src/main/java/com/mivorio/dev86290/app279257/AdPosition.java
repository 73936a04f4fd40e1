package com.mivorio.dev86290.app279257;

/**
 * Where a banner is placed on the screen; UP and DOWN banners slide out after a while.
 */
public enum AdPosition {
    /**
     * No slide-out; setupAds uses this value.
     */
    NONE,
    UP,
    DOWN
}

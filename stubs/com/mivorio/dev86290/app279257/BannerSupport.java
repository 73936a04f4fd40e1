package com.mivorio.dev86290.app279257;

import android.app.Activity;

/**
 * Stand-in for the ad networks' availability check: no ad service can be had here, so no banner
 * is ever shown.
 */
final class BannerSupport {

    private BannerSupport() {
    }

    static boolean canShow(Activity activity) {
        return false;
    }
}

package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.os.Build;

final class AnimationSupport {

    private AnimationSupport() {
    }

    /** View animations of banners are used from Honeycomb on. */
    static boolean isSupported(Context context) {
        // A null context also counts as unsupported.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}

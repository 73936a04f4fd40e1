package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service, which cannot be had here: nothing is tracked or sent,
 * tracking reports itself unavailable and off.
 */
final class Analytics {

    private Analytics() {
    }

    static void onActivityCreate(Activity activity) {
    }

    static void onActivityStart(Activity activity, String screenName) {
    }

    static void onActivityStop(Activity activity) {
    }

    static void trackActivity(String name) {
    }

    static void trackEvent(String category, String action, String label) {
    }

    static boolean isAvailable() {
        return false;
    }

    static boolean isTrackingEnabled(Context context) {
        return false;
    }
}

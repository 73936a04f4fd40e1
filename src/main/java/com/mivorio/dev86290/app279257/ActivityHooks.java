package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle hooks shared by the screens: launching with the hooks prepared, the ad set-up, and
 * lifecycle events handed on to the ad networks of {@link FallbackNetworkManager}.
 */
final class ActivityHooks {

    private ActivityHooks() {
    }

    /** Prepares the hooks before an activity is launched. */
    static void beforeLaunch() {
        FallbackNetworkManager.verifyNetworks();
    }

    /** Runs the launch; {@code launcher} starts the next screen. */
    static void launch(Activity activity, Runnable launcher) {
        // Without an activity or a launcher, nothing is started.
        if (activity != null && launcher != null) {
            launcher.run();
        }
    }

    static void setupAds(Activity activity, LinearLayout layout) {
        // No position, and no fallback network is tried.
        setupAdsWithPosition(activity, layout, AdPosition.NONE, false);
    }

    /** Shows a banner in {@code layout} when the ad networks allow one. */
    static void setupAdsWithPosition(Activity activity, LinearLayout layout, AdPosition position, boolean fallback) {
        // Without a layout to hold it, or when the networks refuse, no banner is made.
        if (layout != null && BannerSupport.canShow(activity)) {
            BannerView banner = new NoOpFallbackNetwork();
            // The next network is tried only when this banner shows nothing and the caller asked
            // for a fallback.
            if (!banner.show(activity, layout, position) && fallback) {
                new FallbackNetworkManager().nextFallbackNetwork(activity, layout);
            }
        }
    }

    static void onCreate(Activity activity) {
        FallbackNetworkManager.notifyActivityCreated(activity);
    }

    static void onStart(Activity activity) {
        FallbackNetworkManager.notifyActivityStarted(activity);
    }

    static void onResume(Activity activity) {
        FallbackNetworkManager.notifyActivityResumed(activity);
    }

    /**
     * Nothing to hand on at pause or stop.
     */
    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
        // Every destroyed screen releases the networks.
        FallbackNetworkManager.releaseNetworks();
    }

    static void onBackPressed(Activity activity) {
        new FallbackNetworkManager().resetFallbackIndex();
    }
}

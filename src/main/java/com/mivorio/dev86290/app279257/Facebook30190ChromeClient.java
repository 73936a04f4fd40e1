package com.mivorio.dev86290.app279257;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Answers a page's request for the location as the screen's geolocation setting says.
 */
final class Facebook30190ChromeClient extends WebChromeClient {
    private final Facebook30190 activity;

    Facebook30190ChromeClient(Facebook30190 activityIn, byte n) {
        activity = activityIn;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The answer is not retained, so the page is asked about again and each answer follows the
        // current setting.
        callback.invoke(origin, activity.geolocationEnabled, false);
    }
}

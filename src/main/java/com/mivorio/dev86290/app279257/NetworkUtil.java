/*
 * The availability and connection checks read the active network of the stored application
 * context. isOnWifi takes its context from the caller instead, and the storage check needs none.
 */
package com.mivorio.dev86290.app279257;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks. The network checks need the application context, which
 * AudioCacheService hands over when it is created; before that they report no network.
 */
final class NetworkUtil {
    private static Context context;

    private NetworkUtil() {
    }

    static void setContext(Context c) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold on to an activity or service.
        context = c.getApplicationContext();
    }

    private static NetworkInfo activeNetwork(Context c) {
        if (c == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give null, which every check turns
        // into false.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    static boolean isAvailable() {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    static boolean isConnected() {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static boolean isOnWifi(Context c) {
        NetworkInfo info = activeNetwork(c);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

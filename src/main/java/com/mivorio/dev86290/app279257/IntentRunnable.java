package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity with the given intent when run.
 */
final class IntentRunnable implements Runnable {
    private final Activity activity;
    private final Intent intent;

    IntentRunnable(Activity activityIn, Intent intentIn) {
        activity = activityIn;
        intent = intentIn;
    }

    @Override
    public void run() {
        // Meant to be posted, so the activity starts later on the thread that runs it.
        activity.startActivity(intent);
    }
}

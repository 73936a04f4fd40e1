package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper that launches activities of this app.
 */
public final class ActivityLauncher {

    /**
     * Starts an activity through the launch hooks.
     *
     * @param activity The activity that initiates the starting.
     * @param newIntent The intent that will be used to start the next activity.
     */
    public static void startActivityWithAds(Activity activity, Intent newIntent) {
        // beforeLaunch runs before launch so the hooks are prepared before the intent runnable is
        // handed over.
        ActivityHooks.beforeLaunch();
        ActivityHooks.launch(activity, new IntentRunnable(activity, newIntent));
    }

    /**
     * Launches a class of this app's package by its name. Activities are started with an intent,
     * other classes are instantiated and their {@code runIntent} method is called.
     *
     * @param activity The activity that is responsible for launching.
     * @param className The class name relative to the app's package.
     * @param name The name of the activity to use in the analytics.
     */
    public static void launchActivityByName(Activity activity, String className, String name) {
        // For example, className "Foo" in package "a.b" resolves to "a.b.Foo". A missing class is
        // caught below, and nothing is launched.
        String fullNameString = activity.getPackageName() + "." + className;
        try {
            Class<?> toLaunch = Class.forName(fullNameString);
            if (Activity.class.isAssignableFrom(toLaunch)) {
                Intent newIntent = new Intent(activity, toLaunch);
                // CLEAR_TOP reuses an existing instance of the target further down the back stack
                // instead of stacking a duplicate.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityHooks.beforeLaunch();
                ActivityHooks.launch(activity, new IntentRunnable(activity, newIntent));
            } else {
                Object instance = toLaunch.newInstance();
                Method[] methods = toLaunch.getDeclaredMethods();
                // Every declared method named runIntent is invoked, including overloads. Analytics
                // are recorded only for a call that did not throw.
                for (Method m : methods) {
                    if (m.getName().equals("runIntent")) {
                        try {
                            m.invoke(instance, activity);
                            Analytics.trackActivity(name);
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            String message = "Unknown class '" + fullNameString + "' for '" + name + "' activity.";
        } catch (InstantiationException | IllegalAccessException e) {
        }
    }

}

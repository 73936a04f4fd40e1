/*
 * Static helpers that screens call to set up their ActionBarSherlock action bar, inflate the
 * shared options menu and handle its About and Home items. Titles and icons come from the resource
 * arrays activity_000_classes, activity_000_icons and activity_000_titles, matched by index:
 * getIconResId finds a class's icon, and resolveTitle maps that icon back to a title.
 */
package com.mivorio.dev86290.app279257;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up and style, the menu items every screen has (About), and their handling.
 */
final class MenuHelper {

    /**
     * Only these two display options are changed by refreshActionBarStyle; other flags on the bar
     * keep their values.
     */
    private static final int STYLE_MASK = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;

    private MenuHelper() {
    }

    static void configureActionBar(ActionBar actionBar, boolean showTitle, boolean homeAsUp) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        // The home icon is clickable exactly when it shows as up.
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    static void setActionBarTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
    }

    /** The display options a screen's action bar is styled with: its icon and its title. */
    static int getActionBarStyle(Activity activity) {
        return STYLE_MASK;
    }

    static void applyActionBarStyle(Activity activity, ActionBar actionBar, int style) {
        actionBar.setTitle(activity.getTitle());
        refreshActionBarStyle(actionBar, style);
    }

    static void refreshActionBarStyle(ActionBar actionBar, int style) {
        // -1 means no style to apply, and a null bar is skipped too.
        if (actionBar != null && style != -1) {
            actionBar.setDisplayOptions(style, STYLE_MASK);
        }
    }

    static void addCommonMenuItems(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /** About opens dialog 0; Home goes back to the dashboard. */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                activity.showDialog(0);
                return true;
            case android.R.id.home:
                activity.startActivity(Dashboard_000.createIntent(activity));
                return true;
            default:
                return false;
        }
    }

    static String getParentActivityName(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            // Null when the manifest declares no parent for this activity or the package manager
            // cannot find it.
            return info.parentActivityName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The dashboard icon of the row that opens {@code className}, or -1 when no row opens it. */
    static int getIconResId(Activity activity, String className) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.activity_000_icons);
        int iconResId = -1;
        // The loop stops at the first match. The suffix test lets a fully qualified name match a
        // short entry, e.g. "com.x.Foo" matches "Foo". A row whose icon is missing gives -1, so
        // the search goes on.
        for (int i = 0; i < classes.length && iconResId == -1; i++) {
            if (className.equals(classes[i]) || className.endsWith("." + classes[i])) {
                iconResId = icons.getResourceId(i, -1);
            }
        }
        // The TypedArray goes back to the resources' pool once read.
        icons.recycle();
        return iconResId;
    }

    /** The dashboard title of the row with that icon; the app's name for any other value. */
    static String resolveTitle(Activity activity, int iconResId) {
        String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
        TypedArray icons = activity.getResources().obtainTypedArray(R.array.activity_000_icons);
        String title = activity.getString(R.string.app_name);
        // Unlike getIconResId, this loop does not stop early, so the last row with a matching icon
        // wins; a negative id skips the loop and leaves the app name.
        for (int i = 0; i < titles.length && iconResId >= 0; i++) {
            if (icons.getResourceId(i, -1) == iconResId) {
                title = titles[i];
            }
        }
        icons.recycle();
        return title;
    }

    static Intent createActivityIntent(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        // If the target is already in the task, the screens above it are closed rather than
        // another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}

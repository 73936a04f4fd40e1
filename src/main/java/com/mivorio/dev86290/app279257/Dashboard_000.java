/*
 * Shows the app's dashboard: a list whose rows come from DashboardAdapter, where tapping a row
 * launches the activity named at that position in the activity_000_classes string array. onCreate
 * sets up the action bar, makes sure BitmapSampler's static maximum texture size is known, loads a
 * down-sampled background bitmap, attaches the adapter and sets up ads. The adapter is refreshed
 * in every onResume and released in onDestroy, along with the background image. Lifecycle
 * callbacks are forwarded to ActivityHooks and Analytics. The options menu offers sharing and the
 * common MenuHelper items, and dialog id 0 is the about dialog.
 */
package com.mivorio.dev86290.app279257;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

public class Dashboard_000 extends SherlockListActivity implements ClassNamesProvider {

    /**
     * Shared by all instances; it is only asked whether to show home-as-up for the "list" mode.
     */
    private static ListProvider navigationHelper = new ListProvider();
    private ImageView backgroundImage;
    /**
     * -1 means the style is not resolved yet; onCreate then asks MenuHelper for it when the
     * non-default action bar is used.
     */
    int actionBarStyle = -1;
    /**
     * When true, onCreate shows the app name with the home button off and onStart skips the style
     * refresh; when false, the resolved actionBarStyle is applied in onCreate and reapplied in
     * onStart.
     */
    private boolean defaultActionBar = true;
    private boolean rootLayoutEnabled = true;
    private boolean optionsMenuEnabled = true;
    private DashboardAdapter listAdapter = null;

    /**
     * Create an Intent for starting this activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, Dashboard_000.class);
        // CLEAR_TOP brings an existing dashboard in the task to the front and finishes any
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    
    public String[] getClassNamesArray(Context context) {
        return context.getResources().getStringArray(
                R.array.activity_000_classes);
    }

    /**
     * Same array that getClassNamesArray reads and that onListItemClick uses to pick the activity
     * to launch.
     */
    public int getClassNamesArrayResId() {
        return R.array.activity_000_classes;
    }
    
    @Override
    public void onBackPressed() {
        // The hook runs before super, because super may finish the activity.
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_000_layout);

        Analytics.onActivityCreate(this);

        // On API 10 and below, the entry is animated with a slide from the left.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.
                    slide_out_right);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (defaultActionBar) {
                MenuHelper.configureActionBar(actionBar, true, false);
                MenuHelper.setActionBarTitle(actionBar, getString(
                        R.string.app_name));
                actionBar.setHomeButtonEnabled(false);
            } else {
                if (actionBarStyle == -1) {
                    actionBarStyle = MenuHelper.getActionBarStyle(this);
                }
                MenuHelper.configureActionBar(actionBar, false, navigationHelper.
                        shouldUseHomeAsUp(this, "list"));
                MenuHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
            }
        }

        backgroundImage = ((ImageView)findViewById(R.id.background_image));
        if (backgroundImage != null) {
            boolean textureSizeKnown;
            // From API 14 the limit is kept in BitmapSampler's static fields, so once set it is
            // reused by later onCreate calls. A value of 0 or less in either dimension means it is
            // not known yet, and a MaxTextureSizeView is then added to the content root.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                if(BitmapSampler.maxTextureWidth <= 0 || BitmapSampler.maxTextureHeight <= 0) {
                    textureSizeKnown = false;
                }
                else {
                    textureSizeKnown = true;
                }

                if(!textureSizeKnown) {
                    ViewGroup rootView = (ViewGroup)findViewById(android.R.id.content);
                    if(rootView != null) {
                        rootView.addView(new MaxTextureSizeView(this));
                    }
                }
                else {
                    String msg = "Max texture size previously determined: " + BitmapSampler.maxTextureWidth + " x " + BitmapSampler.maxTextureHeight;
                }
            }
            else {
                // Older APIs get a fixed 1024 x 1024 limit instead.
                String msg = "No access to canvas.getMaximumBitmapWidth on API " + android.os.Build.VERSION.SDK_INT + ", using 1024 x 1024";
                BitmapSampler.maxTextureWidth = 1024;
                BitmapSampler.maxTextureHeight = 1024;
            }
            
            Resources resources = getResources();
            
            if(backgroundImage != null) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into options, without allocating
                // pixels, so the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, R.drawable.dashboard_000_background_image, options);
                // The image is sampled to fit roughly 1024 x 1024. For example, a 4096 x 2048
                // image would typically get a sample size of 2 or 4, depending on how
                // computeSampleSize rounds.
                options.inSampleSize = BitmapSampler.computeSampleSize(options, 1024, 1024);
                String msg = "Using sample size: " + options.inSampleSize;

                // The second pass decodes the pixels at the chosen sample size; a null result
                // leaves the view without a bitmap.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.dashboard_000_background_image, options);
                if(bitmap != null) {
                    String msg2 = "Loaded bitmap: " + bitmap;
                    backgroundImage.setImageBitmap(bitmap);
                }
            }
        }

        listAdapter = new DashboardAdapter(this);
        setListAdapter(listAdapter);

        if (rootLayoutEnabled) {
            // Ads are placed in the RootView layout only while rootLayoutEnabled is set.
            ActivityHooks.setupAds(this, (LinearLayout) findViewById(R.id.RootView));
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        // Id 0 builds the about dialog; every other id is passed to the platform.
        switch (id) {
            case 0:
                dialog = AboutDialog.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // The share provider gets its own history file and the intent from UrlOpener. The common
        // MenuHelper items are added whether or not this menu is enabled.
        if (optionsMenuEnabled) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
            com.actionbarsherlock.view.MenuItem shareItem = menu.findItem(
                    R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.
                        getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(UrlOpener.createShareIntent(this));
                }
            }
        }

        MenuHelper.addCommonMenuItems(inflater, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);

        super.onDestroy();

        // Adapter cleanup runs after super.onDestroy. Clearing both drawables then drops the
        // view's references to the decoded background bitmap.
        listAdapter.release();

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String msg = "onListItemClick: " + position;

        Resources r = getResources();

        String[] titles = r.getStringArray(R.array.activity_000_titles);

        String[] classNames = r.getStringArray(R.array.activity_000_classes);

        // The click position indexes the parallel titles and classes arrays. For example, position
        // 2 launches classNames[2] with titles[2] as its title, and a position past the end of the
        // class list launches nothing.
        String title = titles[position];
        if (position < classNames.length) {
            String className = classNames[position];

            ActivityLauncher.launchActivityByName(this, className, title);
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // MenuHelper gets the item first; because of the short-circuit ||, the superclass is asked
        // only if MenuHelper declines.
        consumed = MenuHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);

        return consumed;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // onPrepareDialog runs each time the managed dialog is shown, so the about dialog's
        // analytics notice is updated on every display, not only when it is created.
        if (id == 0) {
            AboutDialog.updateAnalyticsNotice(dialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is refreshed on each return to the foreground, not only at creation.
        listAdapter.refresh(this);

        ActivityHooks.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!defaultActionBar) {
            MenuHelper.refreshActionBarStyle(getSupportActionBar(), actionBarStyle);
        }

        ActivityHooks.onStart(this);

        Analytics.onActivityStart(this, "Dashboard (List)");
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityHooks.onStop(this);

        Analytics.onActivityStop(this);
    }

}

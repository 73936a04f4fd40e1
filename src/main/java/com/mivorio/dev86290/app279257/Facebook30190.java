/*
 * Shows web content in a WebView inside an action-bar activity, with onCreate configuring the view
 * and choosing the first page from an intent extra, saved state or a string resource. Cookie
 * syncing and the WebView are paused and resumed with the activity. The back key walks the page
 * history before leaving, and the refresh menu item reloads the page. Lifecycle events also go to
 * ActivityHooks and Analytics, and ads are set up with position NONE.
 */
package com.mivorio.dev86290.app279257;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook30190 extends SherlockActivity {

    private static ListProvider navigationHelper = new ListProvider();
    /**
     * Stays -1 until onCreate resolves it through MenuHelper; onStart reapplies it.
     */
    int actionBarStyle = -1;
    WebView webView;
    private int pendingId = -1;
    /**
     * Set only once the options menu exists, so showProgress and hideProgress do nothing before
     * that.
     */
    private MenuItem refreshMenuItem;
    boolean loadFlag = false;
    boolean showProgressOnMenu = false;
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    /**
     * Looks up a public no-argument WebView method by name at run time and invokes it. A missing
     * method or a failing call is swallowed, so on a platform without that method the call does
     * nothing.
     */
    private void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(method);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
                ;
            } catch (IllegalAccessException e) {
                ;
            } catch (InvocationTargetException e) {
                ;
            }
        }
    }

    /**
     * Call this to make the refresh icon indicate activity.
     */
    protected final void showProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(
                    R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Call this to make the refresh icon non-indicating.
     */
    protected final void hideProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityHooks.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String assetFolder = "Facebook30190";
        setContentView(R.layout.facebook30190);

        Analytics.onActivityCreate(this);

        if (actionBarStyle == -1) {
            actionBarStyle = MenuHelper.getActionBarStyle(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.configureActionBar(actionBar, false, navigationHelper.
                    shouldUseHomeAsUp(this, "list"));
            MenuHelper.applyActionBarStyle(this, actionBar, actionBarStyle);
        }

        // The sync manager must exist before onPause and onResume call getInstance on it.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        webView.setWebChromeClient(new Facebook30190ChromeClient(this, (byte) 0));

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new Facebook30190WebViewClient(this, (byte) 0));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's private data directory.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);

        webView.getSettings().setDomStorageEnabled(true);

        // Plugin state is set only above API 7.
        if (android.os.Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // The single zoomEnabled flag switches zoom controls, zoom support, overview mode and wide
        // viewport together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new Facebook30190DownloadListener(this));

        // If there is a navigation page load that, otherwise just load the
        // defaults
        String navigationPageUrl = "";
        Intent intent = getIntent();
        if (intent != null) {
            navigationPageUrl = intent.getStringExtra(
                    "com.mivorio.dev86290.app279257.NAVIGATION_PAGE");
        }

        if (navigationPageUrl != null && !navigationPageUrl.equals("")) {
            String contentUrl = "file:///android_asset/" + assetFolder
                    + navigationPageUrl;
            webView.loadUrl(contentUrl);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Facebook30190_webview_content));
            }
        }

        AdPosition adPosition = AdPosition.NONE;

        int adContainerViewId = R.id.contentLayout;
        ActivityHooks.setupAdsWithPosition(this, (LinearLayout) findViewById(adContainerViewId),
                adPosition, false);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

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
        inflater.inflate(R.menu.webview_options_menu, menu);
        MenuHelper.addCommonMenuItems(inflater, menu);

        refreshMenuItem = menu.findItem(R.id.refresh);

        if (showProgressOnMenu) {
            showProgress();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityHooks.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back first steps one page back in the WebView history; only when no history is left is
        // the key handled by the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the current page and counts as handled even when webView is null; every
        // other item goes to MenuHelper first, then to the superclass.
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                if (MenuHelper.handleMenuItem(this, item)) {
                    consumed = true;
                } else {
                    consumed = super.onOptionsItemSelected(item);
                }
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        ActivityHooks.onPause(this);
        super.onPause();

        // While the activity is in the background, the WebView is paused and cookie syncing is
        // stopped; onResume undoes both.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 0) {
            AboutDialog.updateAnalyticsNotice(dialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();

        ActivityHooks.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView history goes into the same bundle that onCreate restores from when no
        // navigation extra is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityHooks.onStart(this);

        MenuHelper.refreshActionBarStyle(getSupportActionBar(), actionBarStyle);

        Analytics.onActivityStart(this, "Website");
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityHooks.onStop(this);

        Analytics.onActivityStop(this);
    }
}

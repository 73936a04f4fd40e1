/*
 * Drives two activities through Robolectric and checks their menus and web view behaviour. Each
 * test builds its activity with setup, which runs it through create, start and resume, then fills
 * a MenuBuilder through onCreateOptionsMenu so that items can be found by id and selected as a
 * user would. The first two tests read Dashboard_000's about dialog and share intent. The third
 * feeds page, back-key and download events into Facebook30190's web view through its Robolectric
 * shadow, then checks that a saved page state is restored.
 */
package com.mivorio.dev86290.app279257;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.android.internal.view.menu.MenuBuilder;

import java.lang.reflect.Method;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShellMenusTest {

    @Test
    public void aboutItemShowsAppVersionAndCredits() {
        Dashboard_000 activity = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        // Menu items exist in the builder only after this call inflates them, and every lookup
        // below depends on it.
        activity.onCreateOptionsMenu(menu);
        // A true result means the activity handled the item, and the dialog it opened is then the
        // latest one Robolectric recorded.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));

        // getLatestDialog returns the most recently shown dialog, so no other dialog may open
        // between the selection and this read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.0", text(dialog, R.id.app_version));
        assertTrue(text(dialog, R.id.app_developer).contains("Sample Studio"));
        assertEquals("Build 4.5.2/331", text(dialog, R.id.build_version));
        assertEquals("Copyright 2015", text(dialog, R.id.copyright));
    }

    @Test
    public void shareItemCarriesTheShareIntent() throws Exception {
        Dashboard_000 activity = Robolectric.buildActivity(Dashboard_000.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // ActionBarSherlock wraps its provider for the native menu, so unwrap is needed to reach
        // the ShareActionProvider inside.
        assertTrue(((ActionProviderWrapper) menu.findItem(R.id.share).getActionProvider()).unwrap() instanceof ShareActionProvider);
        // the provider hands its intent to the chooser model of its history file
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        // The chooser model class is reached by name and its methods made accessible, so the test
        // needs no compile-time access to them.
        Method get = model.getMethod("get", Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        // get is static, hence the null receiver. It returns the model for that history file name,
        // which has to match the name the activity gave its provider for this to be the intent it
        // set.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, "share_history.xml"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I am using Mivorio, have a look.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webPageLoadsShowsProgressGoesBackAndHandsOnDownloads() {
        ActivityController<Facebook30190> controller = Robolectric.buildActivity(Facebook30190.class).setup();
        Facebook30190 activity = controller.get();
        assertEquals("Web page", activity.getSupportActionBar().getTitle());
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The page loaded on create is the URL held in the string resource, not a literal in the
        // test.
        assertEquals(activity.getString(R.string.Facebook30190_webview_content), shadowWebView.getLastLoadedUrl());

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The client's callbacks are called directly in place of real loading: while a page loads,
        // the refresh item carries an action view, and that view is cleared when loading finishes.
        shadowWebView.getWebViewClient().onPageStarted(webView, "http://127.0.0.1/", null);
        assertNotNull(menu.findItem(R.id.refresh).getActionView());
        shadowWebView.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/");
        assertNull(menu.findItem(R.id.refresh).getActionView());

        // With no page loading, selecting refresh must reload the web view exactly once.
        activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
        assertEquals(1, shadowWebView.getReloadInvocations());

        // The back key is expected to be consumed and sent to the web view only when it can go
        // back, so that flag is set first.
        shadowWebView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());

        // The test expects the listener to hand the file URL to another app as a VIEW intent, not
        // to download it in place.
        shadowWebView.getDownloadListener().onDownloadStart("http://127.0.0.1/file.mp3", "agent", "", "audio/mpeg", 10);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/file.mp3", download.getDataString());

        // a saved page state is restored instead of loading the default page again
        shadowWebView.pushEntryToHistory("http://127.0.0.1/page");
        Bundle state = new Bundle();
        // saveInstanceState runs the activity's state saving into this bundle, which create then
        // passes to a new instance.
        controller.saveInstanceState(state);
        // Running only create on the new controller is enough for its web view to restore history
        // from the bundle.
        WebView restored = (WebView) Robolectric.buildActivity(Facebook30190.class).create(state).get().findViewById(R.id.webView1);
        assertEquals("http://127.0.0.1/page", restored.getUrl());
    }

    /**
     * The cast assumes the id names a TextView in the dialog's layout; an id that is not there
     * fails with a NullPointerException.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
